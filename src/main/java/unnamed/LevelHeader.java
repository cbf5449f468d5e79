package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class LevelHeader 
{
    int imageId;
    int offsetX;
    int offsetY;
    int duration;
    Image image;

    public LevelHeader (Animation animation, DataInputStream dataStream)
    {
        // The image id is the animation id times 100 plus the first stored int, e.g. id 3 and
        // stored 45 give 345.
        this.imageId = animation.getId() * 100;
        this.offsetX = 0;
        this.offsetY = 0;
        this.duration = 0;
        this.image = null;
        this.imageId += GameUtil.readIntStream(dataStream);
        this.offsetX = GameUtil.readIntStream(dataStream);
        this.offsetY = GameUtil.readIntStream(dataStream);
        // These two ints are read only to advance the stream to the duration field.
        GameUtil.readIntStream(dataStream);
        GameUtil.readIntStream(dataStream);
        // The stored duration is in milliseconds and is rounded to frames of the 25 fps game loop,
        // e.g. 100 ms gives 3.
        this.duration = GameUtil.readIntStream(dataStream);
        this.duration = (25 * this.duration + 500) / 1000;
    }
}
