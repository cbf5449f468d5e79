package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays back a frame sequence from an Animation between a start and an end index, timed by each
 * frame's own duration, and draws the current frame at an offset from a given point. The
 * constructor loads the images and sets the range to cover all frames, but nothing advances until
 * start() is called. After that, each update() call counts one tick. Callers may narrow the range
 * with setRange() before start(), because start() jumps to the start frame.
 */
public final class AnimationPlayer {
   private Animation frames;
   private int frameIndex;
   private int tick;
   private boolean playing;
   private boolean finished;
   private int startFrame;
   private int endFrame;
   private boolean looping;

   public AnimationPlayer(Animation frames) {
      this.frames = frames;
      this.frames.loadImages();
      this.frameIndex = 0;
      this.playing = false;
      this.finished = false;
      this.looping = false;
      // The range defaults to every frame, so a player with 5 frames runs 0 to 4 unless setRange()
      // changes it.
      this.setRange(0, this.frames.getCount() - 1);
   }

   public final int getFrameIndex() {
      return this.frameIndex;
   }

   public final void setFrameIndex(int frameIndex) {
      this.frameIndex = frameIndex;
   }

   public final int getStartFrame() {
      return this.startFrame;
   }

   public final boolean isFinished() {
      return this.finished;
   }

   public final void setRange(int startFrame, int endFrame) {
      this.startFrame = startFrame;
      this.endFrame = endFrame;
   }

   public final void drawFrame(Graphics g, int x, int y, boolean mirrored, boolean unusedFlag) {
      LevelHeader part = this.frames.getPart(this.frameIndex);
      if(part.image != null) {
         // When mirrored, the offset is applied to the left of x and the image width is
         // subtracted, so the flipped image sits on the other side of the anchor point.
         x = !mirrored ? x + part.offsetX : x - part.offsetX - part.image.getWidth();
         y += part.offsetY;
         if(!mirrored) {
            // The anchor 20 is Graphics.TOP | LEFT (16 + 4), so x and y give the image's top-left
            // corner.
            g.drawImage(part.image, x, y, 20);
         } else {
            byte srcX = 0;
            byte srcY = 0;
            int srcWidth = part.image.getWidth();
            int srcHeight = part.image.getHeight();
            // Transform 2 is the MIDP Sprite.TRANS_MIRROR value, a horizontal flip of the whole
            // image.
            g.drawRegion(part.image, srcX, srcY, srcWidth, srcHeight, 2, x, y, 20);
         }
      }

   }

   public final void drawFrame(Graphics g, int x, int y, boolean mirrored) {
      // the mirrored flag is not consulted; this variant always draws rotated by 180 degrees
      boolean rotated = true;
      LevelHeader part = this.frames.getPart(this.frameIndex);
      if(part.image != null) {
         x = !rotated?x + part.offsetX:x - part.offsetX - part.image.getWidth();
         y += part.offsetY;
         if(!rotated) {
            g.drawImage(part.image, x, y, 20);
         } else {
            byte srcX = 0;
            byte srcY = 0;
            int srcWidth = part.image.getWidth();
            int srcHeight = part.image.getHeight();
            // Transform 3 is Sprite.TRANS_ROT180.
            g.drawRegion(part.image, srcX, srcY, srcWidth, srcHeight, 3, x, y, 20);
         }
      }

   }

   public final void start(boolean looping) {
      this.playing = true;
      this.finished = false;
      this.looping = looping;
      // Restarting always rewinds to the start frame and clears the tick counter, even if playback
      // was already running.
      this.frameIndex = this.startFrame;
      this.tick = 0;
   }

   public final void update() {
      if(this.playing && !this.finished) {
         ++this.tick;
         // The tick is compared with the duration of the frame being shown. With a duration of 3,
         // the frame advances on every third update, and a duration of 0 or 1 advances it on every
         // update.
         if(this.tick >= this.frames.getPart(this.frameIndex).duration) {
            this.tick = 0;
            ++this.frameIndex;
            // Passing endFrame either wraps to startFrame when looping, or stops and holds on
            // endFrame with finished set. A looping player therefore never reports finished.
            if(this.frameIndex > this.endFrame) {
               if(this.looping) {
                  this.frameIndex = this.startFrame;
               } else {
                  this.playing = false;
                  this.finished = true;
                  this.frameIndex = this.endFrame;
               }
            }

         }
      }
   }
}
