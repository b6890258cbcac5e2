/*
 * Recognises image files case-insensitively by their jpg, png, bmp or gif extension. Each
 * extension has its own static check, and accept tests all four when the class is used as a
 * directory listing filter. Null names are always rejected.
 */
package com.gardenor.comicviewer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public class ImageFileFilter implements FilenameFilter
{
    public static boolean isJpeg(String fileName)
    {
        if(fileName == null)
        {
            return false;
        }

        // This lower-casing uses the default locale, while isGif and accept use Locale.ROOT.
        fileName = fileName.toLowerCase();

        // Only the name's ending is tested, never the file contents.
        if(fileName.endsWith(".jpg") == true)
        {
            return true;
        }

        return false;
    }

    public static boolean isPng(String fileName)
    {
        if(fileName == null)
        {
            return false;
        }

        fileName = fileName.toLowerCase();

        if(fileName.endsWith(".png") == true)
        {
            return true;
        }

        return false;
    }

    public static boolean isBmp(String fileName)
    {
        if(fileName == null)
        {
            return false;
        }

        fileName = fileName.toLowerCase();

        if(fileName.endsWith(".bmp") == true)
        {
            return true;
        }

        return false;
    }

    public static boolean isGif(String fileName)
    {
        if(fileName == null)
        {
            return false;
        }

        fileName = fileName.toLowerCase(Locale.ROOT);

        if(fileName.endsWith(".gif") == true)
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean accept(File dir, String name)
    {
        if(name == null)
        {
            return false;
        }

        name = name.toLowerCase(Locale.ROOT);

        // Only the name is checked and dir is ignored; a bare name such as ".png" also passes.
        if((name.endsWith(".jpg") == true) ||
           (name.endsWith(".png") == true) ||
           (name.endsWith(".bmp") == true) ||
           (name.endsWith(".gif") == true))
        {
            return true;
        }

        return false;
    }
}
