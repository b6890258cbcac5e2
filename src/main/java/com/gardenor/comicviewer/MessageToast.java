/*
 * Centered, short toast with a custom text view that can show an icon above the text. Callers set
 * a message, optionally choose an icon, and then call show. show does nothing unless a message was
 * set since the last show. Both flags are reset on every show, so each message needs its own
 * setIcon call to keep an icon.
 */
package com.gardenor.comicviewer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MessageToast extends Toast
{
    private Context mContext;
    private TextView messageView;
    private boolean iconShown;
    private boolean messagePending;

    public MessageToast(Context context)
    {
        super(context);
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast, null);

        messageView = (TextView)layout.findViewById(R.id.toast_text);

        setView(layout);

        iconShown = false;
        messagePending = false;

        super.setDuration(LENGTH_SHORT);
        super.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Kind 0 sets the open icon, 1 sets the hourglass, 2 marks no icon so show removes any
     * drawable, and other values change nothing.
     */
    public void setIcon(int kind)
    {
        switch(kind)
        {
            case 0 :
            {
                Drawable icon = mContext.getResources().getDrawable(R.drawable.open);
                messageView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                // Puts 10 pixels between the icon and the text.
                messageView.setCompoundDrawablePadding(10);
                iconShown = true;
                break;
            }

            case 1 :
            {
                Drawable icon = mContext.getResources().getDrawable(R.drawable.hourglass);
                messageView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                messageView.setCompoundDrawablePadding(10);
                iconShown = true;
                break;
            }

            case 2 :
            {
                iconShown = false;
                break;
            }

            default :
            {
                break;
            }
        }
    }

    public void setMessage(String message)
    {
        messageView.setText(message);
        messagePending = true;
    }

    public void show()
    {
        // A repeated show with no new setMessage shows nothing.
        if(messagePending == true)
        {
            // A drawable left from an earlier message is removed unless setIcon chose one for this
            // message.
            if(iconShown == false)
            {
                messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            iconShown = false;
            messagePending = false;
            super.show();
        }
    }
}
