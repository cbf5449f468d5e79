package unnamed;

/**
 * Holds the settings and game progress that are persisted together as record 1 of one store, 52
 * bytes long. The constructor restores only the settings; progress comes back through load().
 */
public final class SaveData {
   private int score;
   private int level_;
   private int timeLeft;
   private int coins;
   private int deaths;
   private int lives;
   private int ammo;
   private int keys;
   private int stage;
   private int bonus;
   private boolean paused;
   private boolean musicOn;
   /**
    * dirty, hintShown and tutorialDone are kept in memory only; save() never writes them.
    */
   private boolean dirty;
   private boolean hintShown;
   private boolean tutorialDone;
   private int version;
   private boolean flagS;
   private boolean flagT;
   private boolean flagU;
   private boolean flagV;
   private boolean soundOn;
   private boolean vibrate;

   public SaveData() {
      // Every field gets its default first, so a missing record (read returns null) leaves the
      // defaults in place.
      byte[] data = null;
      this.score = 0;
      this.level_ = 1;
      this.timeLeft = 120;
      this.coins = 0;
      this.deaths = 0;
      this.lives = 5;
      this.ammo = 0;
      this.keys = 0;
      this.stage = 1;
      this.bonus = 0;
      this.paused = false;
      this.musicOn = true;
      this.dirty = false;
      this.hintShown = false;
      this.tutorialDone = false;
      this.version = 0;
      this.soundOn = false;
      this.vibrate = false;
      this.flagS = false;
      this.flagT = false;
      this.flagU = false;
      this.flagV = false;
      SaveStore.open("soldier_n73_d");
      data = SaveStore.read(1);
      SaveStore.close();
      // Only the settings header (first 10 bytes) is read here
      if (data != null) {
         // Bytes 0..3 hold version and bytes 4..9 hold one flag each; any nonzero byte reads as
         // true.
         this.version = GameUtil.readIntAt(data, 0);
         this.soundOn = data[4] != 0;
         this.vibrate = data[5] != 0;
         this.flagS = data[6] != 0;
         this.flagT = data[7] != 0;
         this.flagU = data[8] != 0;
         this.flagV = data[9] != 0;
      }

   }

   /**
    * Restores progress to the constructor defaults. Settings, paused, musicOn, hintShown and
    * tutorialDone keep their current values.
    */
   public final void resetState() {
      this.score = 0;
      this.level_ = 1;
      this.timeLeft = 120;
      this.coins = 0;
      this.deaths = 0;
      this.lives = 5;
      this.ammo = 0;
      this.keys = 0;
      this.stage = 1;
      this.bonus = 0;
      this.dirty = false;
   }

   public final void load() {
      SaveStore.open("soldier_n73_d");
      byte[] data = SaveStore.read(1);
      SaveStore.close();
      byte offset = 0;
      if (data != null) {
         // Positions here must match save() exactly, because both sides rely on the same fixed
         // layout.
         this.version = GameUtil.readIntAt(data, offset + 0);
         this.soundOn = data[offset + 4] != 0;
         this.vibrate = data[offset + 5] != 0;
         this.flagS = data[offset + 6] != 0;
         this.flagT = data[offset + 7] != 0;
         this.flagU = data[offset + 8] != 0;
         this.flagV = data[offset + 9] != 0;
         offset += 10;
         // Ten ints, 4 bytes each, fill bytes 10..49.
         this.score = GameUtil.readIntAt(data, offset + 0);
         this.level_ = GameUtil.readIntAt(data, offset + 4);
         this.timeLeft = GameUtil.readIntAt(data, offset + 8);
         this.coins = GameUtil.readIntAt(data, offset + 12);
         this.deaths = GameUtil.readIntAt(data, offset + 16);
         this.lives = GameUtil.readIntAt(data, offset + 20);
         this.ammo = GameUtil.readIntAt(data, offset + 24);
         this.keys = GameUtil.readIntAt(data, offset + 28);
         this.stage = GameUtil.readIntAt(data, offset + 32);
         this.bonus = GameUtil.readIntAt(data, offset + 36);
         // offset becomes 50 here, so paused sits at byte 50 and musicOn at byte 51, the last
         // bytes of the 52-byte record written by save().
         this.paused = data[offset += 40] != 0;
         this.musicOn = data[offset + 1] != 0;
      }

   }

   // Record layout: 10-byte settings header followed by the game state, 52 bytes in total
   public final void save() {
      int offset = 0;
      byte[] data;
      // The buffer is allocated inside the call, and version goes to bytes 0..3.
      GameUtil.writeIntAt(data = new byte[52], offset + 0, this.version);
      data[offset + 4] = (byte)(this.soundOn ? 1 : 0);
      data[offset + 5] = (byte)(this.vibrate ? 1 : 0);
      data[offset + 6] = (byte)(this.flagS ? 1 : 0);
      data[offset + 7] = (byte)(this.flagT ? 1 : 0);
      data[offset + 8] = (byte)(this.flagU ? 1 : 0);
      data[offset + 9] = (byte)(this.flagV ? 1 : 0);
      offset += 10;
      GameUtil.writeIntAt(data, offset + 0, this.score);
      GameUtil.writeIntAt(data, offset + 4, this.level_);
      GameUtil.writeIntAt(data, offset + 8, this.timeLeft);
      GameUtil.writeIntAt(data, offset + 12, this.coins);
      GameUtil.writeIntAt(data, offset + 16, this.deaths);
      GameUtil.writeIntAt(data, offset + 20, this.lives);
      GameUtil.writeIntAt(data, offset + 24, this.ammo);
      GameUtil.writeIntAt(data, offset + 28, this.keys);
      GameUtil.writeIntAt(data, offset + 32, this.stage);
      GameUtil.writeIntAt(data, offset + 36, this.bonus);
      // offset becomes 50, so the two flags fill bytes 50 and 51.
      data[offset += 40] = (byte)(this.paused ? 1 : 0);
      data[offset + 1] = (byte)(this.musicOn ? 1 : 0);
      // create, write and close run on every save, and the whole record is written each time.
      SaveStore.create("soldier_n73_d", 1);
      SaveStore.write(data, 1);
      SaveStore.close();
   }

   public final int getScore() {
      return this.score;
   }

   public final int getLevel() {
      return this.level_;
   }

   public final int getTimeLeft() {
      return this.timeLeft;
   }

   public final int getCoins() {
      return this.coins;
   }

   public final int getDeaths() {
      return this.deaths;
   }

   public final int getLives() {
      return this.lives;
   }

   public final int getAmmo() {
      return this.ammo;
   }

   public final int getKeys() {
      return this.keys;
   }

   public final int getStage() {
      return this.stage;
   }

   public final int getBonus() {
      return this.bonus;
   }

   public final int getVersion() {
      return this.version;
   }

   public final void setScore(int value) {
      this.score = value;
   }

   public final void setLevel(int value) {
      this.level_ = value;
   }

   public final void setTimeLeft(int value) {
      this.timeLeft = value;
   }

   public final void setCoins(int value) {
      this.coins = value;
   }

   public final void setDeaths(int value) {
      this.deaths = value;
   }

   public final void setLives(int value) {
      this.lives = value;
   }

   public final void setAmmo(int value) {
      this.ammo = value;
   }

   public final void setKeys(int value) {
      this.keys = value;
   }

   public final void setStage(int value) {
      this.stage = value;
   }

   public final void setVersion(int value) {
      this.version = value;
   }

   public final void setBonus(int value) {
      this.bonus = value;
   }

   public final boolean isDirty() {
      return this.dirty;
   }

   public final void setDirty(boolean value) {
      this.dirty = value;
   }

   public final boolean isPaused() {
      return this.paused;
   }

   public final void setPaused(boolean value) {
      this.paused = value;
   }

   public final void togglePaused() {
      if (this.paused) {
         this.paused = false;
      } else {
         this.paused = true;
      }

   }

   public final boolean isMusicOn() {
      return this.musicOn;
   }

   public final void toggleMusic() {
      if (this.musicOn) {
         this.musicOn = false;
      } else {
         this.musicOn = true;
      }

   }

   public final boolean isHintShown() {
      return this.hintShown;
   }

   public final void setHintShown(boolean value) {
      this.hintShown = value;
   }

   public final boolean isTutorialDone() {
      return this.tutorialDone;
   }

   public final void setTutorialDone(boolean value) {
      this.tutorialDone = value;
   }

   public final boolean isFlagS() {
      return this.flagS;
   }

   public final boolean isFlagT() {
      return this.flagT;
   }

   public final boolean isFlagU() {
      return this.flagU;
   }

   public final boolean isFlagV() {
      return this.flagV;
   }

   public final void setFlagS(boolean value) {
      this.flagS = value;
   }

   public final void setFlagT(boolean value) {
      this.flagT = value;
   }

   public final void setFlagU(boolean value) {
      this.flagU = value;
   }

   public final void setFlagV(boolean value) {
      this.flagV = value;
   }

   public final boolean isSoundOn() {
      return this.soundOn;
   }

   public final void setSoundOn(boolean value) {
      this.soundOn = value;
   }

   public final boolean isVibrate() {
      return this.vibrate;
   }

   public final void setVibrate(boolean value) {
      this.vibrate = value;
   }
}
