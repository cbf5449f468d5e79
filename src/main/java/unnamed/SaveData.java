/*
 * Holds the player's settings and game progress in memory and moves them to and from record 1 of
 * one record store as a 52-byte record. The constructor sets defaults and then reads only the
 * settings header, so settings return at start-up while progress stays at its defaults until load
 * is called. save writes settings and progress together, so any change made through the setters or
 * toggles is stored only when save runs. resetState restores the progress defaults and leaves the
 * settings alone.
 */
package unnamed;

public final class SaveData {
   /**
    * The ten progress fields from score to subMap fill bytes 10..49 of the record, four bytes
    * each, in the order declared here.
    */
   private int score;
   private int difficulty;
   private int totalElapsed;
   private int energy;
   private int weaponMode;
   private int lives;
   private int ammo;
   private int stage;
   private int chargeTicks;
   private int subMap;
   /**
    * Stored by save but restored only by load, not by the constructor, so before load runs these
    * hold false and true.
    */
   private boolean musicOn;
   private boolean autoFire;
   /**
    * newGame, continuing and tutorialDone are kept in memory only; save() never writes them.
    */
   private boolean newGame;
   private boolean continuing;
   private boolean tutorialDone;
   /**
    * hero and the four flags below, with soundOn and vibrate, form the 10-byte header that the
    * constructor reads.
    */
   private int hero;
   private boolean flagS;
   private boolean flagT;
   private boolean flagU;
   private boolean flagV;
   private boolean soundOn;
   private boolean vibrate;

   /**
    * The progress defaults set here must match resetState. When the read returns data, the header
    * then overwrites hero and the six flags.
    */
   public SaveData() {
      byte[] data = null;
      this.score = 0;
      this.difficulty = 1;
      this.totalElapsed = 120;
      this.energy = 0;
      this.weaponMode = 0;
      this.lives = 5;
      this.ammo = 0;
      this.stage = 0;
      this.chargeTicks = 1;
      this.subMap = 0;
      this.musicOn = false;
      this.autoFire = true;
      this.newGame = false;
      this.continuing = false;
      this.tutorialDone = false;
      this.hero = 0;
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
         // Bytes 0..3 hold hero and bytes 4..9 hold one flag each; any nonzero byte reads as
         // true.
         this.hero = GameUtil.readIntAt(data, 0);
         this.soundOn = data[4] != 0;
         this.vibrate = data[5] != 0;
         this.flagS = data[6] != 0;
         this.flagT = data[7] != 0;
         this.flagU = data[8] != 0;
         this.flagV = data[9] != 0;
      }

   }

   /**
    * Restores progress to the constructor defaults. Settings, musicOn, autoFire, continuing and
    * tutorialDone keep their current values.
    */
   public final void resetState() {
      this.score = 0;
      this.difficulty = 1;
      this.totalElapsed = 120;
      this.energy = 0;
      this.weaponMode = 0;
      this.lives = 5;
      this.ammo = 0;
      this.stage = 0;
      this.chargeTicks = 1;
      this.subMap = 0;
      this.newGame = false;
   }

   /**
    * Reads the whole record and overwrites every stored field; without data, every field keeps its
    * value. The record must hold at least 52 bytes, or reading past its end throws
    * ArrayIndexOutOfBoundsException.
    */
   public final void load() {
      SaveStore.open("soldier_n73_d");
      byte[] data = SaveStore.read(1);
      SaveStore.close();
      // Starts at 0 for the header and moves to 10 for progress, matching save.
      byte offset = 0;
      if (data != null) {
         this.hero = GameUtil.readIntAt(data, offset + 0);
         this.soundOn = data[offset + 4] != 0;
         this.vibrate = data[offset + 5] != 0;
         this.flagS = data[offset + 6] != 0;
         this.flagT = data[offset + 7] != 0;
         this.flagU = data[offset + 8] != 0;
         this.flagV = data[offset + 9] != 0;
         offset += 10;
         this.score = GameUtil.readIntAt(data, offset + 0);
         this.difficulty = GameUtil.readIntAt(data, offset + 4);
         this.totalElapsed = GameUtil.readIntAt(data, offset + 8);
         this.energy = GameUtil.readIntAt(data, offset + 12);
         this.weaponMode = GameUtil.readIntAt(data, offset + 16);
         this.lives = GameUtil.readIntAt(data, offset + 20);
         this.ammo = GameUtil.readIntAt(data, offset + 24);
         this.stage = GameUtil.readIntAt(data, offset + 28);
         this.chargeTicks = GameUtil.readIntAt(data, offset + 32);
         this.subMap = GameUtil.readIntAt(data, offset + 36);
         // offset becomes 50 here, so musicOn sits at byte 50 and autoFire at byte 51, the last
         // bytes of the 52-byte record written by save().
         this.musicOn = data[offset += 40] != 0;
         this.autoFire = data[offset + 1] != 0;
      }

   }

   // Record layout: 10-byte settings header followed by the game state, 52 bytes in total
   public final void save() {
      int offset = 0;
      byte[] data;
      // The buffer is allocated inside the call, and hero goes to bytes 0..3.
      GameUtil.writeIntAt(data = new byte[52], offset + 0, this.hero);
      data[offset + 4] = (byte)(this.soundOn ? 1 : 0);
      data[offset + 5] = (byte)(this.vibrate ? 1 : 0);
      data[offset + 6] = (byte)(this.flagS ? 1 : 0);
      data[offset + 7] = (byte)(this.flagT ? 1 : 0);
      data[offset + 8] = (byte)(this.flagU ? 1 : 0);
      data[offset + 9] = (byte)(this.flagV ? 1 : 0);
      offset += 10;
      GameUtil.writeIntAt(data, offset + 0, this.score);
      GameUtil.writeIntAt(data, offset + 4, this.difficulty);
      GameUtil.writeIntAt(data, offset + 8, this.totalElapsed);
      GameUtil.writeIntAt(data, offset + 12, this.energy);
      GameUtil.writeIntAt(data, offset + 16, this.weaponMode);
      GameUtil.writeIntAt(data, offset + 20, this.lives);
      GameUtil.writeIntAt(data, offset + 24, this.ammo);
      GameUtil.writeIntAt(data, offset + 28, this.stage);
      GameUtil.writeIntAt(data, offset + 32, this.chargeTicks);
      GameUtil.writeIntAt(data, offset + 36, this.subMap);
      // Booleans are written as 1 or 0; load reads any nonzero byte as true.
      data[offset += 40] = (byte)(this.musicOn ? 1 : 0);
      data[offset + 1] = (byte)(this.autoFire ? 1 : 0);
      // Each call writes a full new 52-byte buffer, so the header is rewritten along with the
      // progress.
      SaveStore.create("soldier_n73_d", 1);
      SaveStore.write(data, 1);
      SaveStore.close();
   }

   public final int getScore() {
      return this.score;
   }

   public final int getDifficulty() {
      return this.difficulty;
   }

   public final int getTotalElapsed() {
      return this.totalElapsed;
   }

   public final int getEnergy() {
      return this.energy;
   }

   public final int getWeaponMode() {
      return this.weaponMode;
   }

   public final int getLives() {
      return this.lives;
   }

   public final int getAmmo() {
      return this.ammo;
   }

   public final int getStage() {
      return this.stage;
   }

   public final int getChargeTicks() {
      return this.chargeTicks;
   }

   public final int getSubMap() {
      return this.subMap;
   }

   public final int getHero() {
      return this.hero;
   }

   public final void setScore(int value) {
      this.score = value;
   }

   public final void setDifficulty(int value) {
      this.difficulty = value;
   }

   public final void setTotalElapsed(int value) {
      this.totalElapsed = value;
   }

   public final void setEnergy(int value) {
      this.energy = value;
   }

   public final void setWeaponMode(int value) {
      this.weaponMode = value;
   }

   public final void setLives(int value) {
      this.lives = value;
   }

   public final void setAmmo(int value) {
      this.ammo = value;
   }

   public final void setStage(int value) {
      this.stage = value;
   }

   public final void setChargeTicks(int value) {
      this.chargeTicks = value;
   }

   public final void setHero(int value) {
      this.hero = value;
   }

   public final void setSubMap(int value) {
      this.subMap = value;
   }

   /**
    * Cleared by resetState and never saved.
    */
   public final boolean isNewGame() {
      return this.newGame;
   }

   public final void setNewGame(boolean value) {
      this.newGame = value;
   }

   public final boolean isMusicOn() {
      return this.musicOn;
   }

   public final void setMusicOn(boolean value) {
      this.musicOn = value;
   }

   /**
    * Flips the value in memory only; save must run for the change to last.
    */
   public final void toggleMusic() {
      if (this.musicOn) {
         this.musicOn = false;
      } else {
         this.musicOn = true;
      }

   }

   public final boolean isAutoFire() {
      return this.autoFire;
   }

   /**
    * Same as toggleMusic: the change lasts only once save runs.
    */
   public final void toggleAutoFire() {
      if (this.autoFire) {
         this.autoFire = false;
      } else {
         this.autoFire = true;
      }

   }

   public final boolean isContinuing() {
      return this.continuing;
   }

   public final void setContinuing(boolean value) {
      this.continuing = value;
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
