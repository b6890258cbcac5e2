/*
 * Page source built from the images in the opened file's own folder. The list of image paths is
 * fetched once from the media store at construction, and mIndex points at the current page.
 * Navigation methods move mIndex with wrap-around, while getPageBitmap and getTitle read the path
 * at mIndex. mIndex is -1 when the list could not be fetched, when the opened file is not in it,
 * or after destroy.
 */
package com.gardenor.comicviewer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class FolderComicBook extends BasePage
{
    //ArrayList for image path string
    private ArrayList imagePaths = null;

    public FolderComicBook(Context context, String filePath)
    {
        super(context, filePath);

        setImageList(filePath);
    }

    private void setImageList(String filePath)
    {
        imagePaths = ImageUtil.getImageFileList(ImageUtil.getDirectoryPath(filePath), mContext.getContentResolver(), ImageUtil.externalContentUri, -1);

        if(imagePaths == null)
        {
            mIndex = -1;
        }
        else
        {
            // The opened file becomes the starting page; indexOf gives -1 when it is not in the
            // list.
            mIndex = imagePaths.indexOf(filePath);

            Logger.logVerbose("CWImageListFromFolder", "createFilePathList", "Image list created: List size(" + imagePaths.size() + ") File pos(" + mIndex + ")");
        }
    }

    @Override
    public boolean moveToPage(int position)
    {
        if(imagePaths == null)
        {
            return false;
        }

        // Page positions are 1-based, so valid values run from 1 to the list size.
        if(position < 1)
        {
            return false;
        }

        if(position > imagePaths.size())
        {
            return false;
        }

        // Converts to a 0-based index: position 3 in a 5-image list gives mIndex 2. The modulo
        // leaves any in-range value unchanged.
        position = (position - 1) % imagePaths.size();
        mIndex = position;

        return true;
    }

    @Override
    public void destroy()
    {
        super.destroy();

        if(imagePaths != null)
        {
            //Clear list string
            imagePaths.clear();
        }
        // After destroy, next and previous refuse to move and page reads return null.
        mIndex = -1;
    }

    @Override
    public int getPageCount()
    {
        if(imagePaths == null)
        {
            return 0;
        }

        return imagePaths.size();
    }

    @Override
    public boolean isEmpty()
    {
        if((imagePaths == null) || (imagePaths.size() == 0))
        {
            Logger.logVerbose("CWImageListFromFolder", "isImageListEmpty", "Image list is empty");

            //Image list is empty
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean moveToNext()
    {
        if(imagePaths == null)
        {
            return false;
        }

        // This also guards the modulo below: an empty list yields indexOf -1, so a zero size never
        // reaches the division.
        if(mIndex == -1)
        {
            return false;
        }

        // Wraps from the last image to the first: with 5 images, index 4 goes to 0.
        int pos = (mIndex + 1) % imagePaths.size();
        mIndex = pos;

        return true;
    }

    @Override
    public boolean moveToPrevious()
    {
        if(imagePaths == null)
        {
            return false;
        }

        if(mIndex == -1)
        {
            return false;
        }

        // Adding the size first keeps the value non-negative: with 5 images, index 0 becomes (0 +
        // 5 - 1) % 5 = 4.
        int pos = (mIndex + imagePaths.size() - 1) % imagePaths.size();
        mIndex = pos;

        return true;
    }

    @Override
    public Bitmap getPageBitmap()
    {
        Bitmap bitmap = null;

        // Returns null when there is no valid current page.
        if((imagePaths != null) && (mIndex >= 0) && (mIndex < imagePaths.size()))
        {
            String filePath = (String)imagePaths.get(mIndex);

            bitmap = ImageUtil.decodeImage(filePath);
        }

        return bitmap;
    }

    @Override
    public String getTitle()
    {
        if((imagePaths != null) && (mIndex < imagePaths.size()) && (mIndex >= 0))
        {
            return (String)imagePaths.get(mIndex);
        }

        return null;
    }
}
