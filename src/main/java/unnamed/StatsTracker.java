package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music player. Track n is the MIDI resource /music/n.mid (0 menu, 1..5 the stages, 6 the
 * credits) and loops until stopped. Media support differs from phone to phone, so every failure
 * is caught and ignored: the game then simply runs without music.
 */
public final class StatsTracker
{
    private static Player player;

    /**
     * Stops the track playing and starts track n, looping.
     */
    public final void showMessage(int track)
    {
        reset();
        try
        {
            player = Manager.createPlayer(this.getClass().getResourceAsStream("/music/" + track + ".mid"), "audio/midi");
            player.setLoopCount(-1);
            player.start();
        }
        catch (Throwable e)
        {
            player = null;
        }
    }

    /**
     * Stops the music and releases the player.
     */
    public static void reset()
    {
        if (player != null)
        {
            try
            {
                player.close();
            }
            catch (Throwable e)
            {
            }
            player = null;
        }
    }

    /**
     * Pauses the music when the game loses focus; flush resumes it.
     */
    public static void init()
    {
        if (player != null)
        {
            try
            {
                player.stop();
            }
            catch (Throwable e)
            {
            }
        }
    }

    public static void flush()
    {
        if (player != null)
        {
            try
            {
                player.start();
            }
            catch (Throwable e)
            {
            }
        }
    }
}
