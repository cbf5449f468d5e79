package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class LevelHeader 
{
    int timeLimit;
    int width;
    int height;
    int speed;
    Image image;

    public LevelHeader (Animation animation, DataInputStream dataStream)
    {
        // Time limit is animation id times 100 plus the first stored int, e.g. id 3 and stored 45
        // give 345.
        this.timeLimit = animation.getId() * 100;
        this.width = 0;
        this.height = 0;
        this.speed = 0;
        this.image = null;
        this.timeLimit += GameUtil.readIntStream(dataStream);
        this.width = GameUtil.readIntStream(dataStream);
        this.height = GameUtil.readIntStream(dataStream);
        // These two ints are read only to advance the stream to the speed field.
        GameUtil.readIntStream(dataStream);
        GameUtil.readIntStream(dataStream);
        // The stored speed is in milliseconds and is rounded to frames of the 25 fps game loop,
        // e.g. 100 ms gives 3.
        this.speed = GameUtil.readIntStream(dataStream);
        this.speed = (25 * this.speed + 500) / 1000;
    }
}
