/*
 * Full-screen comic reader that loads a comic from a .zip file or a folder into a BasePage and
 * draws its current page through CWImageView. Pages are turned by buttons, gestures, a page-seek
 * dialog and an auto-play timer. Page mode, rotation, reading direction and the last opened path
 * live in PreferenceStore, so each navigation method reads them fresh and writes back any mode
 * change before drawing. showCurrentPage() is the one drawing path: it updates the page counter,
 * the message view and the image, and while playing it reschedules the page timer. onCreate() must
 * run first, because it binds the views and the wake lock that later calls use without null
 * checks.
 */
package com.gardenor.comicviewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.cwappcert.CWAppCert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class CWComicViewer extends Activity {
    private GestureDetector gestureDetector;
    CWImageView imageView = null;
    private BasePage comic = null;
    private TextView messageView;
    private TextView pageIndicator;
    private Button playButton;
    private PowerManager.WakeLock mWakeLock;
    Context mContext;

    /**
     * Message 0 on this handler is removed at the start of showNextPage() and goToPage(), and is
     * re-posted with a 1000 ms delay by resetAutoPlayTimer().
     */
    final Handler autoPlayHandler = new ViewerHandler(this);

    /**
     * Carries the auto-play page timer as message 0; scheduleAutoPageDelay() replaces any pending
     * one and stopAutoPlay() removes it.
     */
    private final Handler pageTimerHandler = new ViewerDelayHandler(this);

    /**
     * Set to the comic's current page number each time the page-seek dialog is prepared.
     */
    private int dialogPageIndex = 0;
    boolean busy = false;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekListener(this);

    /**
     * Negates the step for rotations 0 and 270 and for any unlisted value, because default falls
     * through to case 0, and keeps it for 90 and 180; e.g. a step of 5 at rotation 0 gives -5, and
     * at 90 it gives 5.
     */
    final float negateForRotation(float step, final int currentRotation) {
        switch (currentRotation) {
            default:
            case 0:
            case 270:
                step = -step;
                break;
            case 90:
            case 180:
                break;
        }
        return step;
    }

    /**
     * Reopens the path remembered in PreferenceStore. Without one, it queries the media store for
     * images sorted by _data and opens the first row's path. If nothing is found it shows the
     * no-image message.
     */
    private void showInitialImage()
    {
        final String path = PreferenceStore.getPrevSelectedFilePath(mContext);
        if (null != path)
        {
            loadComic(path);
        }
        else {				
            Cursor cursor = null;
            String firstPageTitle = null;	

            // getString(1) below reads the second column, so _data must stay at index 1 of this
            // projection.
            final String[] projection = {
                    "_id",
                    "_data",
            };

            try {
                cursor = getContentResolver().query(
                        ImageUtil.externalContentUri, projection,
                        null, null, "_data ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    firstPageTitle = cursor.getString(1);
                }
            } catch (Exception e) {
                // Any query failure leaves firstPageTitle null, which ends in the no-image message
                // below.
                Logger.logErrorWithTrace("CWComicViewer",
                        "showInitialImage",
                        "could not get cursor from database - ",
                        e);
            } finally {
                // Closing in finally releases the cursor whether the query or the read succeeded
                // or failed.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        Logger.logErrorWithTrace("CWComicViewer",
                                "showInitialImage",
                                "could not close cursor",
                                e);
                    }
                }
            }

            if (firstPageTitle != null) {
                loadComic(firstPageTitle);
            } else {
                showNoImageMessage();
            }
        }
    }

    private void showNoImageMessage() {
        imageView.clearImage();
        messageView.setText(R.string.cw_message_noimage);
        messageView.setVisibility(View.VISIBLE);
    }

    private void showLoadErrorMessage() {
        imageView.clearImage();
        messageView.setText(R.string.cw_message_loaderror);
        messageView.setVisibility(View.VISIBLE);
    }

    private void showImageErrorMessage() {
        imageView.clearImage();
        messageView.setText(R.string.cw_message_imageerror);
        messageView.setVisibility(View.VISIBLE);
    }

    private void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    /**
     * Request code 3000 is the one onActivityResult() matches to reapply fit mode and minimap
     * position.
     */
    private void openSettings() {
        final Intent intent =
                new Intent(this, CWSettings.class);
        if (intent != null) {
            startActivityForResult(intent, 3000);
        }
    }

    /**
     * Adds 90 modulo 360, so 270 becomes 0. The new value is stored before the view is updated,
     * and a running auto-play timer is rescheduled from now.
     */
    private void rotateClockwise() {
        final int rotation = (PreferenceStore.getRotation(mContext) + 90) % 360;

        PreferenceStore.setRotation(mContext, rotation);
        imageView.setRotation(rotation);
        if (isPlaying()) {
            scheduleNextAutoPage();
        }
    }

    /**
     * From mode 0 it switches to two-page mode 1 for reading direction 0, and to mode 2 for any
     * other direction. From any nonzero mode it switches back to 0. Reopening the menu runs
     * onPrepareOptionsMenu(), which swaps the mode icon.
     */
    private void cycleDisplayMode() {
        if (PreferenceStore.getPageViewMode(mContext) == 0) {
            if (PreferenceStore.getReadingDirection(mContext) == 0) {
                PreferenceStore.setPageViewMode(mContext, 1);
                imageView.setPageMode(1);
            } else {
                PreferenceStore.setPageViewMode(mContext, 2);
                imageView.setPageMode(2);
            }
        }
        else {
            PreferenceStore.setPageViewMode(mContext, 0);
            imageView.setPageMode(0);
        }
        openOptionsMenu();
    }

    /**
     * Request code 2000 matches the branch in onActivityResult() that loads the returned
     * selected_filepath.
     */
    private void openBrowser() {
        final Intent intent =
                new Intent(this, CWBrowser.class);
        intent.putExtra("selected_filepath", "0");
        intent.putExtra("browser_type", -1);
        startActivityForResult(intent, 2000);
    }


    /**
     * For a scrollable image, the stored autoscroll interval is passed straight through as the
     * delay in milliseconds. Otherwise a whole-page delay is picked: 30 gives 6000 ms, 70 gives
     * 9000 ms, and 140 or any other value gives 12000 ms.
     */
    final void scheduleNextAutoPage() {
        // check if image might be scrollable
        if (imageView.isScrollable()) {
            scheduleAutoPageDelay(PreferenceStore.getAutoscrollInterval(mContext));
        } else {
            switch (PreferenceStore.getAutoscrollInterval(mContext)) {
                case 30:
                    scheduleAutoPageDelay(6000);
                    break;
                case 70:
                    scheduleAutoPageDelay(9000);
                    break;
                case 140:
                    scheduleAutoPageDelay(12000);
                    break;
                default:
                    scheduleAutoPageDelay(12000);
                    break;
            }
        }
    }

    /**
     * Play state is carried only by the button text (see isPlaying()), so resetting the label to
     * the play string is what stops auto-play. The timer message is dropped, and the wake lock is
     * released only when held, so a call while not playing, as from onPause(), never releases an
     * unheld lock.
     */
    private void stopAutoPlay() {
        playButton.setText(R.string.cw_button_play);
        final Drawable d = getResources().getDrawable(R.drawable.ic_volume_video_play);
        d.setBounds( 0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight() );
        playButton.setCompoundDrawables(null, d, null, null);            	
        pageTimerHandler.removeMessages(0);
        playButton.setSelected(false);
        if (mWakeLock.isHeld())
        {
            mWakeLock.release();
        }
    }

    /**
     * Does nothing without a comic or while isEmpty() is true. In modes 1 and 2, a step
     * backwards first swaps between the two modes. For one reading direction the swap itself is
     * the whole step and only the view is updated. For the other, the page is redrawn in the
     * swapped mode.
     */
    final void showPreviousPage() {
        if (comic != null)
        {
            if (comic.isEmpty())
            {
                return;
            }
        }
        else
        {
            return;
        }

        int pageMode = PreferenceStore.getPageViewMode(mContext);
        final int direction = PreferenceStore.getReadingDirection(mContext);
        if (pageMode == 1) {
            if (direction == 0) {
                PreferenceStore.setPageViewMode(mContext, 2);
                pageMode = 2;
            }
            else if (direction == 1) {
                PreferenceStore.setPageViewMode(mContext, 2);
                imageView.setPageMode(2);
                return;
            }
        }
        else if (pageMode == 2) {
            if (direction == 0) {
                PreferenceStore.setPageViewMode(mContext, 1);
                imageView.setPageMode(1);
                return;
            }
            else if (direction == 1) {
                PreferenceStore.setPageViewMode(mContext, 1);
                pageMode = 1;
            }
        }

        // Redraws only when moveToPrevious() allows it; the stored mode has already changed either
        // way.
        if (comic.moveToPrevious()) {
            showCurrentPage(pageMode);
        }
    }

    /**
     * Mirrors showPreviousPage() with the directions swapped. In mode 1 with direction 0, or mode
     * 2 with direction 1, it only stores and shows the other mode, then returns. In mode 1 with
     * direction 1 it stores mode 2 and then advances, drawing the next page in mode 2. Directions
     * other than 0 and 1 keep the mode and just advance. Unlike the backward step, it first
     * cancels the pending autoPlayHandler message, even when it returns early.
     */
    final void showNextPage() {
        autoPlayHandler.removeMessages(0);
        if (comic != null)
        {
            if (comic.isEmpty())
            {
                return;
            }
        }
        else
        {
            return;
        }

        int pageMode = PreferenceStore.getPageViewMode(mContext);
        final int direction = PreferenceStore.getReadingDirection(mContext);
        if (pageMode == 1) {
            if (direction == 0) {
                PreferenceStore.setPageViewMode(mContext, 2);
                imageView.setPageMode(2);
                return;
            }
            else if (direction == 1) {
                PreferenceStore.setPageViewMode(mContext, 2);
                pageMode = 2;
            }
        }
        else if (pageMode == 2) {
            if (direction == 0) {
                PreferenceStore.setPageViewMode(mContext, 1);
                pageMode = 1;
            }
            else if (direction == 1) {
                PreferenceStore.setPageViewMode(mContext, 1);
                imageView.setPageMode(1);
                return;
            }
        }

        // Redraws only when moveToNext() is true.
        if (comic.moveToNext()) {
            showCurrentPage(pageMode);
        }
    }

    /**
     * Removing message 0 first keeps a single message queued; the new one fires after 1000 ms.
     */
    final void resetAutoPlayTimer() {
        autoPlayHandler.removeMessages(0);
        autoPlayHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Runs a shell that prints /proc/cpuinfo and looks only at its tenth line (index 9). When that
     * line has more than two single-space-separated parts, the text after the first part and one
     * space is upper-cased and tested against the prefix below. Any IOException, or a cpuinfo with
     * fewer than ten lines, gives false.
     */
    public static boolean isGardenorHardware()
    {
        boolean retval = false;

        final String [] cmd = {"/system/bin/sh", "-c", "cat /proc/cpuinfo"};

        InputStream inStream = null;
        InputStreamReader inStreamReader = null;
        BufferedReader bufferedReader = null;

        String line;

        try {
            inStream = Runtime.getRuntime().exec(cmd).getInputStream();
            inStreamReader = new InputStreamReader(inStream);
            bufferedReader = new BufferedReader(inStreamReader, 1024);
            int lineIdx = 0;
            while (((line = bufferedReader.readLine()) != null))
            {
                if (lineIdx == 9)
                {
                    String [] splitted = line.split("[ ]");
                    if ((splitted != null) && (splitted.length > 2))
                    {
                        final String hardware = line.substring(splitted[0].length() + 1);
                        if ((hardware != null) && (hardware.toUpperCase().startsWith("GARDENOR")))
                        {
                            retval = true;
                        }
                    }
                }
                lineIdx++;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // The buffered reader, the stream reader and the process stream are each closed
            // separately, and close failures are ignored.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (inStreamReader != null) {
                try {
                    inStreamReader.close();
                } catch (IOException ignored) {
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return retval;
    }	

    /**
     * Uses the same scheme as negateForRotation(), but here 0, 90 and any unlisted rotation are
     * negated while 180 and 270 are kept; e.g. a step of 5 at 90 gives -5 here but 5 there.
     */
    final float negateForRotationAlt(float step, final int currentRotation)
    {
        switch (currentRotation) {
            default:
            case 90:
            case 0:
                step = -step;
                break;
            case 180:
            case 270:
                break;
        }

        return step;
    }


    /**
     * Returns the inclusive run from start to end; e.g. (1, 4) gives {1, 2, 3, 4}. When end is
     * below start, as with (1, 0) for a comic with no pages, it returns null, which
     * onPrepareDialog() checks.
     */
    private int[] createRange(int start, int end) {
        if (end - start < 0) {
            return null;
        }
        final int[] ret = new int[end - start + 1];
        for (int i = start; i <= end; i++) {
            ret[i - start] = i;
        }
        return ret;
    }
    /**
     * Removing message 0 first keeps at most one page timer pending, so repeated scheduling
     * restarts the countdown instead of stacking timers.
     */
    private void scheduleAutoPageDelay(int delay) {
        pageTimerHandler.removeMessages(0);
        pageTimerHandler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Shows the page counter as "number/count", such as "3/10", and hides it when there are no
     * pages or the number is negative.
     */
    private void showCurrentPage(final int targetPageMode) {
        if (comic != null) {
            final int pageCount = comic.getPageCount();
            final int pageNumber = comic.getPageNumber();
            if (pageCount == 0 || pageNumber < 0) {
                pageIndicator.setVisibility(View.GONE);
            } else {
                pageIndicator.setText(new StringBuilder().append(pageNumber).append('/').append(pageCount).toString());
                pageIndicator.setVisibility(View.VISIBLE);
            }

            final Bitmap bitmap = comic.getPageBitmap();

            if (bitmap != null) {
                // The title is stored as the previous path only when a bitmap loaded;
                // showInitialImage() reopens it on the next start.
                PreferenceStore.setPrevSelectedFilePath(mContext, comic.getTitle());
                hideMessage();
            } else {
                Logger.logErrorMessage("CWComicViewer",
                        "getCurrentImageBitmapAndShow",
                        "Failed to load image");
                imageView.clearImage();
                showImageErrorMessage();
            }

            imageView.setBitmapWithPageMode(bitmap, targetPageMode);

            // Rescheduling after each draw gives every new page its full auto-play delay.
            if (isPlaying()) {
                scheduleNextAutoPage();
            }
        }
    }

    /**
     * Does nothing without a comic or while isEmpty() is true. The mode is swapped only when
     * the target is not the page right after the current one.
     */
    final void goToPage(int pageNum)
    {
        autoPlayHandler.removeMessages(0);
        if (comic != null)
        {
            if (comic.isEmpty())
            {
                return;
            }
        }
        else
        {
            return;
        }

        int newPageMode = PreferenceStore.getPageViewMode(mContext);
        // For example, from page 3 a request for 4 keeps the mode. A request for 7 in mode 1 with
        // direction 1 stores mode 2.
        if ((comic.getPageNumber() + 1) != pageNum)
        {
            final int direction = PreferenceStore.getReadingDirection(mContext);
            if (newPageMode == 1) {
                if (direction == 1) {
                    PreferenceStore.setPageViewMode(mContext, 2);
                    newPageMode = 2;
                }
            }
            else if (newPageMode == 2) {
                if (direction == 0) {
                    PreferenceStore.setPageViewMode(mContext, 1);
                    newPageMode = 1;
                }
            }
        }

        // The page is drawn only if moveToPage() accepts the requested number.
        if (comic.moveToPage(pageNum)) {
            showCurrentPage(newPageMode);
        }
    }

    /**
     * The current comic is destroyed first, so after a failed load comic is null or empty and the
     * navigation methods return early. A path ending in .zip in any letter case opens a
     * ZipImageList; any other path opens a FolderComicBook.
     */
    private void loadComic(String filePath)
    {
        if (comic != null) {
            comic.destroy();
            comic = null;
        }
        if (filePath == null)
        {
            imageView.clearImage();
            showLoadErrorMessage();		
        }
        else
        {
            // Locale.ROOT keeps the lower-casing independent of the device language.
            if (filePath.toLowerCase(Locale.ROOT).endsWith(".zip"))
            {
                comic = new ZipImageList(mContext, filePath);
            }
            else
            {
                comic = new FolderComicBook(mContext, filePath);
            }
        }

        // An empty comic is treated as a load failure here, the same as a null comic.
        if ((comic == null) || comic.isEmpty())
        {
            Logger.logErrorMessage("CWComicViewer","loadImageListAndShowCurrentImage", "Failed to load image list");
            imageView.clearImage();
            showLoadErrorMessage();
            return;
        }
        hideMessage();
        Logger.logVerbose("CWComicViewer","loadImageListAndShowCurrentImage", "Current file path: " + comic.getTitle());		
        showCurrentPage(PreferenceStore.getPageViewMode(mContext));
    }	

    /**
     * Any label other than the play string counts as playing. The texts set in clickHandler() and
     * stopAutoPlay() are therefore the only play-state flag.
     */
    public boolean isPlaying() {
        return !playButton.getText().equals(getResources().getString(R.string.cw_button_play));
    }	

    /**
     * The play button acquires the bright-screen wake lock before the first timer is scheduled. It
     * stops playback only when the label is exactly the pause string.
     */
    public void clickHandler(View view) {
        switch (view.getId())
        {
            case R.id.cw_button_reverse:
                showPreviousPage();
                break;

            case R.id.cw_button_play:
                if (!isPlaying())
                {
                    playButton.setText(R.string.cw_button_pause);
                    final Drawable d = getResources().getDrawable(R.drawable.ic_volume_video_pause);
                    d.setBounds( 0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight() );
                    mWakeLock.acquire();
                    playButton.setCompoundDrawables(null, d, null, null);            	
                    scheduleNextAutoPage();
                }
                else if (playButton.getText().equals(getResources().getString(R.string.cw_button_pause)))
                {
                    stopAutoPlay();
                }
                break;

            case R.id.cw_button_forward:
                showNextPage();
                break;
        }
    }

    /**
     * A browser result (2000) with RESULT_OK loads the returned path; a missing extra gives null,
     * which shows the load error. A settings result (3000) reapplies screen fit and minimap
     * position whatever the resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2000:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    String filepath = extras.getString("selected_filepath");
                    Logger.logVerbose("CWComicViewer", "onActivityResult", "Filepath from browser: " + filepath);
                    loadComic(filepath);
                }
                break;

            case 3000:
                if (imageView != null) {
                    // update settings
                    imageView.setFitModeAndPosition(PreferenceStore.getScreenFit(mContext), PreferenceStore.getMinimapPosition(mContext));
                }
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the view's current settings after a configuration change is delivered to this
        // activity.
        imageView.applyCurrentSettings();
    }

    /**
     * Views and the wake lock must be bound before showInitialImage(), which draws through
     * imageView and messageView. The device check runs after the first image is shown. It finishes
     * the activity with a long toast when CWAppCert rejects the device or the cpuinfo check
     * returns false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_comicviewer);
        mContext = this;
        gestureDetector = new GestureDetector(mContext, new ViewerGestureListener(this));
        imageView = (CWImageView) findViewById(R.id.cw_view_content);
        imageView.setDisplaySettings(PreferenceStore.getRotation(mContext),
                PreferenceStore.getPageViewMode(mContext),
                PreferenceStore.getScreenFit(mContext),
                PreferenceStore.getMinimapPosition(mContext));

        messageView = (TextView) findViewById(R.id.cw_message_view);
        playButton = (Button) findViewById(R.id.cw_button_play);
        pageIndicator = (TextView) findViewById(R.id.cw_view_page_label);

        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Held only while auto-play runs: it is acquired in clickHandler() and released in
        // stopAutoPlay().
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CWComicViewer");

        // show the initial image
        showInitialImage();

        if (!CWAppCert.isCertifiedDevice() || (!isGardenorHardware())) {
            Logger.logErrorSimple("CWComicViewer",
                    "*Failed, CWAppCert.isCertifiedDevice()");
            String toastMsg = mContext.getResources().getString(R.string.cw_appcert_not_certified);
            Toast.makeText(mContext, toastMsg, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Dialog id 1 is built only when a comic with at least one page is open; otherwise this
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        PageSeekDialog pageSeekDialog = null;
        switch (id) {

            case (1):
                if (comic != null && comic.getPageCount() > 0) {
                    pageSeekDialog = new PageSeekDialog(this,
                            getString(R.string.cw_menu_gotopage),
                            seekBarListener, null);

                    pageSeekDialog.setCancelable(true);
                    pageSeekDialog.setOnCancelListener(new ViewerCancelListener(this));
                }
                break;
        }
        return pageSeekDialog;
    }

    /**
     * Item ids 0 to 4 are the ones onOptionsItemSelected() and onPrepareOptionsMenu() switch on.
     * Item 2 shows the 2-up icon in mode 0 and the 1-up icon otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.cw_menu_browse)
                .setIcon(R.drawable.ic_buttonbar_browse);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.cw_menu_rotate_right)
                .setIcon(R.drawable.ic_buttonbar_rotate);

        if (PreferenceStore.getPageViewMode(mContext) == 0) {
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.cw_menu_2up)
                    .setIcon(R.drawable.ic_buttonbar_2up);
        } else {
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.cw_menu_2up)
                    .setIcon(R.drawable.ic_buttonbar_1up);
        }

        menu.add(Menu.NONE, 4, Menu.NONE, R.string.cw_menu_gotopage).setIcon(R.drawable.ic_buttonbar_gotopage);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.cw_menu_settings).setIcon(R.drawable.ic_buttonbar_settings);
        return true;
    }

    /**
     * Stores the open comic's title for the next showInitialImage(), or null when none is open,
     * and then frees the comic.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageView != null) {
            imageView.destroy();
        }
        if (comic != null) {
            PreferenceStore.setPrevSelectedFilePath(mContext, comic.getTitle());
            comic.destroy();
            comic = null;
        }
        else
        {
            PreferenceStore.setPrevSelectedFilePath(mContext, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                openBrowser();
                return true;
            case 1:
                rotateClockwise();
                return true;
            case 2:
                cycleDisplayMode();
                return true;
            case 3:
                openSettings();
                return true;
            case 4:
                // showDialog() builds id 1 once through onCreateDialog() and runs
                // onPrepareDialog() before each display.
                showDialog(1);
                return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here drops the page timer and the wake lock whenever the activity leaves the
        // foreground.
        stopAutoPlay();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 1:
                if (comic != null) {
                    final PageSeekDialog pageSeekDialog = (PageSeekDialog) dialog;
                    // Pages are numbered from 1. The selection is getPageNumber() - 1, held at 0 or
                    // above.
                    final int[] pages = createRange(1, comic.getPageCount());
                    if (pages != null) {
                        pageSeekDialog.loadPages(pages, Math.max(0, comic.getPageNumber() - 1));
                    }
                    // Receives the raw page number, not the zero-based selection passed to
                    // loadPages().
                    dialogPageIndex = comic.getPageNumber();
                }
                break;
        }
    }	

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // page mode icon follows the current page view mode
        final MenuItem mode = menu.findItem(2);
        if (PreferenceStore.getPageViewMode(mContext) == 0) {
            mode.setIcon(R.drawable.ic_buttonbar_2up);	
        } else {
            mode.setIcon(R.drawable.ic_buttonbar_1up);
        }

        // Rotation needs at least one page; go-to-page, below, needs at least two.
        final MenuItem rotation = menu.findItem(1);
        if (comic != null && comic.getPageCount() > 0) {
            rotation.setEnabled(true);
        } else {
            rotation.setEnabled(false);
        }

        final MenuItem seekpage = menu.findItem(4);
        if (comic != null && comic.getPageCount() > 1) {
            seekpage.setEnabled(true);
        } else {
            seekpage.setEnabled(false);
        }		
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch goes to the gesture detector built in onCreate() with a
        // ViewerGestureListener.
        return gestureDetector.onTouchEvent(motionEvent);
    }
}
