package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads NAME=value lines from a text resource, e.g. "KEY_UP=-1". Spaces around the name and the
 * value are ignored, and lines without '=' are skipped. It never throws: main.GameCanvas builds
 * it in a static initializer, so a missing resource, name or number gives the caller's default.
 */
public final class ConfigReader
{
    private Hashtable values = new Hashtable();

    public ConfigReader(String path)
    {
        try
        {
            InputStream stream = this.getClass().getResourceAsStream(path);
            StringBuffer text = new StringBuffer();
            int b;
            while ((b = stream.read()) != -1)
            {
                text.append((char)b);
            }
            stream.close();
            String all = text.append('\n').toString();
            int start = 0;
            for (int end = all.indexOf('\n'); end >= 0; end = all.indexOf('\n', start))
            {
                String line = all.substring(start, end);
                int equals = line.indexOf('=');
                if (equals > 0)
                {
                    this.values.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                }
                start = end + 1;
            }
        }
        catch (Exception e)
        {
        }
    }

    public final int getInt(String name, int defaultValue)
    {
        String value = (String)this.values.get(name);
        if (value == null)
        {
            return defaultValue;
        }
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }
}
