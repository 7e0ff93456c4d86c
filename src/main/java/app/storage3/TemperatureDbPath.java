/*
 * Builds the path of temperature.db inside the app's files directory, returning an empty string
 * when no context is given.
 */
package app.storage3;

import android.content.Context;

import java.io.File;

public class TemperatureDbPath
{
    public static String getDbPath(Context context)
    {
        if (null != context)
        {
            StringBuilder sb = new StringBuilder(2048);
            sb.append(context.getFilesDir()).append(File.separator).append("temperature.db");
            return sb.toString();
        }

        return "";
    }
}
