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
    public final void play(int track)
    {
        stop();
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
    public static void stop()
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
     * Pauses the music when the game loses focus; resume starts it again.
     */
    public static void pause()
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

    public static void resume()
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
