/*
 * Runs an in-battle shop where the player browses five items in a wrapping three-row list and
 * spends saved score on grenades, a full heal or permanent ammo packs, or buys coins through an
 * SMS panel. handleInput moves selectedItem, checks stock and money, and then either opens a
 * message dialog or charges the player and sets pendingEffect. update turns that flag into a burst
 * of animations that fans outward over four calls, and advances the blink and pulse counters.
 * render draws the list, the dialog or the SMS panel, as the shared flags select. Leaving adds the
 * time spent here to the player's paused time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class ShopScreen
{
	
	/**
	 * Owner of the score, ammo, target HP and game flags this screen reads and changes; the exit
	 * is handed back to it through setState(0).
	 */
	private BattleScreen player;
	/**
	 * Index 0 to 4 into itemTexts, shopIcons and the purchase switch; 0 is the coin purchase that
	 * opens the SMS panel.
	 */
	private int selectedItem;
	/**
	 * Set in the constructor and in reset; subtracted from the time at exit to get the time spent
	 * in the shop.
	 */
	private long startTime;
	private long nowTime;
	private long elapsed;
	
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int infoX;
	private int infoY;
	private int infoWidth;
	private int infoHeight;
	private int hintX;
	private int hintY;
	
	/**
	 * Positions indexed like icons; slot 5 is the left end of the health bar and slot 6 is where
	 * the weapon icon goes.
	 */
	private int[] slotX;
	private int[] slotY;
	
	/**
	 * centerX and centerY place the first row's background, textX is the horizontal centre of the
	 * item icons and midY the vertical centre of the first row.
	 */
	private int centerX;
	private int centerY;
	private int textX;
	private int midY;
	
	/**
	 * Loaded from ImageCache UI states; render draws indices 1, 2 and 4 only.
	 */
	private Image[] icons;
	private Image coinIcon;
	private Image itemIcon;
	/**
	 * Slots 0 to 4 are the item icons, indexed like selectedItem; 5 is the plain row background, 6
	 * the selected-row background, and 8, 7 and 6 together form the marker drawn on a row holding
	 * an owned ammo pack.
	 */
	private Image[] shopIcons;
	private Image buttonBg;
	
	/**
	 * 1 while browsing, 2 while the SMS panel owns input, drawing and result polling.
	 */
	private int state;
	/**
	 * Number of effect rings running, 0 to 3; ring k adds effects 2k-1 and 2k around the centre
	 * effect 0.
	 */
	private int stage = 0;
	/**
	 * Byte counters that render tests for odd values to make things flash; update wraps them at
	 * 126 so they never pass the byte limit of 127.
	 */
	private byte blinkTick = 0;
	private byte warnTick = 0;
	private byte idleTick = 0;
	
	/**
	 * pendingEffect is set by a purchase and cleared once the last ring starts; effectsIdle is
	 * false while a burst runs and blocks all purchase input; advancing makes stage step once per
	 * update.
	 */
	private boolean pendingEffect;
	private boolean effectsIdle;
	private boolean advancing;
	
	/**
	 * showDialog replaces the whole shop view with a message box; dialogFresh lets update reset
	 * idleTick once when it opens; alreadyOwned and notEnoughMoney pick the message.
	 */
	private boolean showDialog;
	private boolean dialogFresh;
	private boolean closing;
	private boolean alreadyOwned;
	private boolean notEnoughMoney;
	
	/**
	 * Seven players: 0 sits at x 120 and the pairs 1/2, 3/4 and 5/6 sit 30, 60 and 90 pixels to
	 * either side of it.
	 */
	private AnimationPlayer[] effects;
	private int rowGap;
	
	private String[][] itemTexts;
	private String[][] resultMessages;
	/**
	 * Row 0 is never filled: item 0 goes to the SMS panel and never sets alreadyOwned, so the
	 * dialog never reads that row.
	 */
	private String[][] alreadyOwnedTexts;
	private String noMoneyText;
	private String smsText;
	
	private DialogWindow dialogBox;
	private MenuWindowRenderer backdrop;
	/**
	 * Created on the first coin purchase and then reused; reset leaves it in place.
	 */
	private SmsPanel sms;
	
	/**
	 * Two arrow images above and below the list; arrowFrame, 0 to 3, pushes them outward so they
	 * bob.
	 */
	private Image[] arrowIcons;
	private byte arrowFrame;
	
	public ShopScreen(BattleScreen player)
	{
		this.player = player;
		this.selectedItem = 0;
		this.startTime = GameUtil.getTimeSlot();
		this.pendingEffect = false;
		this.effectsIdle = true;
		this.advancing = false;
		this.showDialog = false;
		this.dialogFresh = false;
		this.closing = false;
		this.alreadyOwned = false;
		this.notEnoughMoney = false;
		this.panelX = 36;
		this.panelY = 11;
		this.panelWidth = 176;
		this.panelHeight = 120;
		this.arrowIcons = null;
		this.arrowFrame = 0;
		this.effects = new AnimationPlayer[7];
		// Only effect 0 is created up front because update calls effects[0].isFinished() on every
		// browsing update, even before any purchase; the other players are created when their ring
		// first starts.
		this.effects[0] = new AnimationPlayer(new Animation(12));
		this.noMoneyText = "当前荣誉金币不足";
		this.itemTexts = new String[5][3];
		this.itemTexts[0][0] = "★荣誉金币";
		this.itemTexts[0][1] = "每2000金币售价2元";
		this.itemTexts[0][2] = "可以购买各种物品";
		this.itemTexts[1][0] = "★集束雷弹";
		this.itemTexts[1][1] = "每个售价200荣誉金币";
		this.itemTexts[1][2] = "最高持有5个";
		this.itemTexts[2][0] = "★战场急救包";
		this.itemTexts[2][1] = "售价1000荣誉金币,";
		this.itemTexts[2][2] = "购买后，体力全满！";
		this.itemTexts[3][0] = "★散弹枪弹药包";
		this.itemTexts[3][1] = "散弹枪永久无限弹药";
		this.itemTexts[3][2] = "售价1000荣誉金币";
		this.itemTexts[4][0] = "★火箭炮弹药包";
		this.itemTexts[4][1] = "火箭炮永久无限弹药";
		this.itemTexts[4][2] = "售价1000荣誉金币";
		this.resultMessages = new String[5][2];
		this.resultMessages[1][0] = "已购入1枚集束雷弹！";
		this.resultMessages[1][1] = "";
		this.resultMessages[2][0] = "嘿！没受伤吧？";
		this.resultMessages[2][1] = "体力已经完全恢复！";
		this.resultMessages[3][0] = "已获得散弹枪弹药包！";
		this.resultMessages[3][1] = "";
		this.resultMessages[4][0] = "已获得火箭炮弹药包！";
		this.resultMessages[4][1] = "";
		this.alreadyOwnedTexts = new String[5][2];
		this.alreadyOwnedTexts[1][0] = "所持弹数已达最高！";
		this.alreadyOwnedTexts[1][1] = "";
		this.alreadyOwnedTexts[2][0] = "目前体力全满";
		this.alreadyOwnedTexts[2][1] = "不需要使用急救包";
		this.alreadyOwnedTexts[3][0] = "已经拥有该物品";
		this.alreadyOwnedTexts[3][1] = "";
		this.alreadyOwnedTexts[4][0] = "已经拥有该物品";
		this.alreadyOwnedTexts[4][1] = "";
		this.smsText = null;
		this.smsText = "短信点播，您将获得2000荣誉金币，";
		this.dialogBox = new DialogWindow();
		this.dialogBox.load();
		this.backdrop = new MenuWindowRenderer();
		this.backdrop.loadImages();
		this.loadImages();
		this.coinIcon = GameUtil.loadImage("/animimg/50/0.png");
		this.itemIcon = GameUtil.loadImage("/animimg/52/0.png");
		this.shopIcons = new Image[9];
		this.shopIcons[0] = GameUtil.loadImage("/ui/shop/0.png");
		this.shopIcons[1] = GameUtil.loadImage("/animimg/53/0.png");
		this.shopIcons[2] = GameUtil.loadImage("/animimg/54/0.png");
		this.shopIcons[3] = GameUtil.loadImage("/ui/shop/1.png");
		this.shopIcons[4] = GameUtil.loadImage("/ui/shop/2.png");
		this.loadShopIcons();
		if(this.arrowIcons == null)
		{
			this.arrowIcons = new Image[2];
			this.arrowIcons[0] = GameUtil.loadImage("/arrow/0.png");
			this.arrowIcons[1] = GameUtil.loadImage("/arrow/1.png");
		}
		
		// Slots 0 and 3 keep position zero since render never draws those icons; every y is lifted
		// 4 pixels above its panel offset.
		this.slotX = new int[7];
		this.slotY = new int[7];
		this.slotX[1] = this.panelX + 3;
		this.slotY[1] = this.panelY + 1 - 4;
		this.slotX[2] = this.panelX + 3;
		this.slotY[2] = this.panelY + 13 - 4;
		this.slotX[4] = this.panelX + 15;
		this.slotY[4] = this.panelY + 13 - 4;
		this.slotX[5] = this.panelX + 13;
		this.slotY[5] = this.panelY + 5 - 4;
		this.slotX[6] = this.panelX + 110;
		this.slotY[6] = this.panelY + 20 - 4;
		// With the panel at (36, 11) the rows start at y 55; if shopIcons[5] were 30 high, midY
		// would be 70 and rowGap 45, putting the three rows at 55, 100 and 145.
		this.centerX = this.panelX + 125;
		this.centerY = this.panelY + 44;
		this.textX = this.panelX + 30;
		this.midY = this.centerY + this.shopIcons[5].getHeight() / 2;
		this.rowGap = this.shopIcons[5].getHeight() + 15;
		this.infoX = this.panelX;
		// The info box sits below the list at y 153 and is three character heights plus 20 pixels
		// tall, so 56 for a 12-pixel character.
		this.infoY = this.panelY + 142;
		this.infoWidth = 175;
		this.infoHeight = GameUtil.cjkCharWidth * 3 + 20;
		this.hintX = 190;
		this.hintY = GameUtil.cjkCharWidth + 20;
		this.shopIcons[4].getWidth();
		this.sms = null;
		this.state = 1;
		
	}
	
	public void handleInput()
	{
		
		// Nothing in this block runs while effectsIdle is false, so no second purchase, dialog or
		// exit can start until the burst ends.
		switch(this.state)
		{
			case 1:
				if(this.effectsIdle)
				{
					if(!this.showDialog)
					{
						// moving the selection skips ammo packs that are already owned
						if(GameCanvas.isTapped(8200))
						{
							
							// Up from 0 wraps to 4; an owned rocket pack at 4 steps to 3, and an
							// owned shotgun pack there steps on to 2, so one press passes both
							// owned packs.
							this.selectedItem = --this.selectedItem < 0 ? 4 : this.selectedItem;
							if(this.selectedItem == 4 && this.player.getGame().isFlagP())
							{
								this.selectedItem--;
							}
							if(this.selectedItem == 3 && this.player.getGame().isFlagN())
							{
								this.selectedItem = this.selectedItem - 1;
							}
						}
						else if(GameCanvas.isTapped(16896))
						{
							
							// Down past 4 wraps to 0; an owned shotgun pack at 3 moves to 4, and
							// an owned rocket pack at 4 wraps to 0. Example: from 2 with both
							// packs owned, 3 goes to 4 and then to 0.
							this.selectedItem = ++this.selectedItem > 4 ? 0 : this.selectedItem;
							if(this.selectedItem == 3 && this.player.getGame().isFlagN())
							{
								this.selectedItem++;
							}
							if(this.selectedItem == 4 && this.player.getGame().isFlagP())
							{
								this.selectedItem = ++this.selectedItem > 4 ? 0 : this.selectedItem;
							}
						}
						
						// Releasing either of the first two codes confirms the selection; the exit
						// code is only checked when neither was released.
						if(!GameCanvas.wasReleased(131136) && !GameCanvas.wasReleased(262144))
						{
							if(GameCanvas.wasPressed(524288))
							{
								
								// Time spent on this screen is added to the player's pausedTime
								// before leaving. reset() restarts startTime for the next visit.
								this.nowTime = GameUtil.getTimeSlot();
								this.elapsed = this.nowTime - this.startTime;
								this.player.pausedTime += this.elapsed;
								this.player.setState(0);
							}
						}
						else
						{
							switch(this.selectedItem)
							{
								case 0:
									// coins are bought through the SMS dialog
									if(this.sms == null)
									{
										this.sms = new SmsPanel(this.player.getGame());
										this.sms.initialize();
									}
									// Every coin purchase sends again, even when the panel already
									// exists; state 2 then hands keys, drawing and result polling
									// to it.
									this.sms.sendSms("01", "2");
									this.sms.showPrompt(this.smsText);
									this.state = 2;
									break;
								case 1:
									// Stock is checked before money, so a full stack of 5 shows
									// the stock message even with under 200 score. On success one
									// unit costs 200 and pauseAndSave stores the result.
									if(this.player.getAmmo() >= 5)
									{
										this.showDialog = true;
										this.dialogFresh = true;
										this.alreadyOwned = true;
										return;
									}
									if(this.player.getSavedScore() < 200)
									{
										this.showDialog = true;
										this.dialogFresh = true;
										this.notEnoughMoney = true;
										return;
									}
									this.player.addAmmo(1);
									this.player.addScore(-200);
									this.player.pauseAndSave();
									this.pendingEffect = true;
									return;
								case 2:
									// A target already at full HP gets the stock message;
									// otherwise 1000 score refills it to its maximum.
									if(this.player.getTarget().getHp() == this.player.getTarget().getMaxHp())
									{
										this.showDialog = true;
										this.dialogFresh = true;
										this.alreadyOwned = true;
										return;
									}
									if(this.player.getSavedScore() < 1000)
									{
										this.showDialog = true;
										this.dialogFresh = true;
										this.notEnoughMoney = true;
										return;
									}
									this.player.getTarget().setHp(this.player.getTarget().getMaxHp());
									// Keeps energy in step with the target's HP. Render reads energy for
									// the warning frame and for whether the bar shows, but reads
									// the target's HP for the bar length.
									this.player.energy = this.player.getTarget().getHp();
									this.player.addScore(-1000);
									this.player.pauseAndSave();
									this.pendingEffect = true;
									break;
								case 3:
									// Same order as the other items: the owned message first, then
									// the money check, then a 1000-score charge and a game flag
									// set before saving.
									if(this.player.getGame().isFlagN())
									{
										this.showDialog = true;
										this.dialogFresh = true;
										this.alreadyOwned = true;
										return;
									}
									if(this.player.getSavedScore() < 1000)
									{
										this.showDialog = true;
										this.dialogFresh = true;
										this.notEnoughMoney = true;
										return;
									}
									this.player.getGame().setFlagO(true);
									this.player.addScore(-1000);
									this.player.pauseAndSave();
									this.pendingEffect = true;
									break;
								case 4:
									if(this.player.getGame().isFlagP())
									{
										this.showDialog = true;
										this.dialogFresh = true;
										this.alreadyOwned = true;
										return;
									}
									if(this.player.getSavedScore() < 1000)
									{
										this.showDialog = true;
										this.dialogFresh = true;
										this.notEnoughMoney = true;
										return;
									}
									this.player.getGame().setFlagQ(true);
									this.player.addScore(-1000);
									this.player.pauseAndSave();
									this.pendingEffect = true;
									break;
								default:
									break;
							}
						}
					}
					else if(GameCanvas.wasReleased(524288))
					{
						// Releasing the code that exits the shop when no dialog is open closes the
						// dialog instead, clearing both message flags and restarting idleTick.
						this.alreadyOwned = false;
						this.notEnoughMoney = false;
						this.closing = false;
						this.showDialog = false;
						this.effectsIdle = true;
						this.idleTick = 0;
					}
				}
				
				// Sits outside the effectsIdle check, so any up or down tap restarts idleTick,
				// even during a burst.
				if(!this.showDialog && (GameCanvas.isTapped(8200) || GameCanvas.isTapped(16896)))
				{
					this.idleTick = 0;
					return;
				}
				break;
			case 2:
				// In state 2 all keys go to the SMS panel; update decides when browsing resumes.
				this.sms.handleKeys();
				break;
			default:
				break;
		}
	}
	
	public void render(Graphics graphics)
	{
		
		graphics.setFont(GameUtil.font);
		
		// With a dialog open, only the message box and one return button are drawn, and the method
		// returns before the list, the info box or any effect.
		if(this.showDialog)
		{
			this.dialogBox.drawTiledWindow(graphics, 32, 88, 176, 58);
			
			for(int line = 0; line < 2; ++line)
			{
				if(this.alreadyOwned)
				{
					EntryTable.drawOutlinedText(this.alreadyOwnedTexts[this.selectedItem][line], 37, 93 + line * GameUtil.lineHeight, 0, 0, 16777215, graphics);
				}
				else
				{
					if(this.notEnoughMoney)
					{
						// Centres one line in the 58-pixel box. The shift applies to the
						// difference, so a 12-pixel character gives 88 + 23 = 111.
						EntryTable.drawOutlinedText(this.noMoneyText, 37, 88 + (58 - GameUtil.cjkCharWidth >> 1), 0, 0, 16777215, graphics);
					}
				}
			}
			
			// The button sits 2 pixels in from x 240 and y 240. The two-character label is centred
			// by halving the width left over, so (50 - 24) >> 1 = 13 for a 50-pixel button and
			// 12-pixel characters.
			int buttonX = 238 - this.buttonBg.getWidth();
			int buttonY = 238 - this.buttonBg.getHeight();
			graphics.drawImage(this.buttonBg, buttonX, buttonY, 0);
			EntryTable.drawOutlinedText("返回", buttonX + (this.buttonBg.getWidth() - (GameUtil.cjkCharWidth << 1) >> 1), buttonY + (this.buttonBg.getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, graphics);
			return;
		}
		
		switch(this.state)
		{
			case 1:
				this.backdrop.drawPanel(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
				
				// Icon 2 is drawn twice and icon 4 once per unit of ammo, each copy one pixel past
				// the last. With 3 units and an 8-pixel icon they start at slotX[4], +9 and +18.
				for(int index = 0; index < this.icons.length; ++index)
				{
					if(index != 0 && index != 3)
					{
						if(index == 2)
						{
							for(int count = 0; count < 2; ++count)
							{
								graphics.drawImage(this.icons[index], count * (this.icons[index].getWidth() + 1) + this.slotX[index], this.slotY[index], 20);
							}
						}
						else
						{
							if(index == 4)
							{
								for(int count = 0; count < this.player.getAmmo(); ++count)
								{
									graphics.drawImage(this.icons[index], count * (this.icons[index].getWidth() + 1) + this.slotX[index], this.slotY[index], 20);
								}
							}
							else
							{
								graphics.drawImage(this.icons[index], this.slotX[index], this.slotY[index], 20);
							}
						}
					}
				}
				
				switch(this.player.getWeaponMode())
				{
					case 1:
						// Without the shotgun pack, once chargeTicks is 20 or less the icon shows
						// only on odd blinkTick values, so it flashes.
						if(!this.player.getGame().isFlagN() && this.player.chargeTicks <= 20)
						{
							if(this.blinkTick % 2 == 1)
							{
								graphics.drawImage(this.coinIcon, this.slotX[6], this.slotY[6], 0);
							}
							break;
						}
						graphics.drawImage(this.coinIcon, this.slotX[6], this.slotY[6], 0);
						break;
					case 3:
						// Mirrors mode 1 with the rocket pack flag and itemIcon: it skips the draw
						// on even blinkTick only while the pack is missing and chargeTicks is 20
						// or less.
						if(!this.player.getGame().isFlagP() && this.player.chargeTicks <= 20 && this.blinkTick % 2 != 1)
						{
							break;
						}
						graphics.drawImage(this.itemIcon, this.slotX[6], this.slotY[6], 0);
						break;
					default:
						break;
				}
				graphics.setColor(16711680);
				if(this.player.energy <= this.player.target.getMaxHp() / 10 * 3)
				{
					if(this.warnTick % 2 == 1)
					{
						// The outline is one pixel larger than the 145-pixel bar on every side and
						// is drawn on odd warnTick, so it flashes.
						graphics.drawRect(this.slotX[5] - 1, this.slotY[5] - 1, 146, 6);
					}
				}
				if(this.player.energy > 0)
				{
					graphics.setColor(3318552);
					// Bar length scales the target's HP to 145 pixels, so a value of 50 out of 100 gives
					// 72. The four lines in three colours make a bar 4 pixels high.
					graphics.drawLine(this.slotX[5], this.slotY[5], this.slotX[5] + this.player.getTarget().getHp() * 145 / this.player.getTarget().getMaxHp(), this.slotY[5]);
					graphics.setColor(9238572);
					graphics.drawLine(this.slotX[5], this.slotY[5] + 1, this.slotX[5] + this.player.getTarget().getHp() * 145 / this.player.getTarget().getMaxHp(), this.slotY[5] + 1);
					graphics.setColor(5430285);
					graphics.drawLine(this.slotX[5], this.slotY[5] + 2, this.slotX[5] + this.player.getTarget().getHp() * 145 / this.player.getTarget().getMaxHp(), this.slotY[5] + 2);
					graphics.setColor(3318552);
					graphics.drawLine(this.slotX[5], this.slotY[5] + 3, this.slotX[5] + this.player.getTarget().getHp() * 145 / this.player.getTarget().getMaxHp(), this.slotY[5] + 3);
				}
				// The arrows are centred in a 240-pixel width and move away from the list by
				// arrowFrame pixels.
				graphics.drawImage(this.arrowIcons[0], 240 - this.arrowIcons[0].getWidth() >> 1, this.midY - 15 - this.arrowFrame, 0);
				graphics.drawImage(this.arrowIcons[1], 240 - this.arrowIcons[0].getWidth() >> 1, this.midY + this.rowGap + this.rowGap + 8 + this.arrowFrame, 0);
				graphics.setColor(839609);
				// The box around the middle row grows by arrowFrame on every side, so it pulses in
				// step with the arrows.
				graphics.drawRect(this.panelX + 15 - this.arrowFrame, this.centerY + this.rowGap - 5 - this.arrowFrame, this.panelWidth - 30 + this.arrowFrame + this.arrowFrame, this.shopIcons[2].getHeight() + 4 + this.arrowFrame + this.arrowFrame);
				
				// three rows: previous, selected and next item, wrapping around
				int prevIndex;
				if((prevIndex = this.selectedItem - 1) < 0)
				{
					prevIndex = 4;
				}
				
				int nextIndex = this.selectedItem + 1;
				if(nextIndex >= 5)
				{
					nextIndex = 0;
				}
				
				// prevIndex and nextIndex are plain neighbours and are not skipped the way the
				// selection is, so an owned pack can still show above or below, drawn with the 8,
				// 7 and 6 marker centred on its row instead of the plain background.
				if((prevIndex != 3 || !this.player.getGame().isFlagN()) && (prevIndex != 4 || !this.player.getGame().isFlagP()))
				{
					graphics.drawImage(this.shopIcons[5], this.centerX, this.centerY, 0);
				}
				else
				{
					graphics.drawImage(this.shopIcons[8], this.centerX + this.shopIcons[5].getWidth() / 2 - this.shopIcons[8].getWidth() / 2, this.midY - this.shopIcons[8].getHeight() / 2, 0);
					graphics.drawImage(this.shopIcons[7], this.centerX + this.shopIcons[5].getWidth() / 2 - this.shopIcons[8].getWidth() / 2 + 3, this.midY - this.shopIcons[8].getHeight() / 2 + 4, 0);
					graphics.drawImage(this.shopIcons[6], this.centerX + this.shopIcons[5].getWidth() / 2 - this.shopIcons[8].getWidth() / 2 + 3 + this.shopIcons[7].getWidth(), this.midY - this.shopIcons[8].getHeight() / 2 + 4, 0);
				}
				
				if((this.selectedItem != 3 || !this.player.getGame().isFlagN()) && (this.selectedItem != 4 || !this.player.getGame().isFlagP()))
				{
					graphics.drawImage(this.shopIcons[6], this.centerX, this.centerY + this.rowGap, 0);
				}
				else
				{
					graphics.drawImage(this.shopIcons[8], this.centerX + this.shopIcons[5].getWidth() / 2 - this.shopIcons[8].getWidth() / 2, this.midY - this.shopIcons[8].getHeight() / 2 + this.rowGap, 0);
					graphics.drawImage(this.shopIcons[7], this.centerX + this.shopIcons[5].getWidth() / 2 - this.shopIcons[8].getWidth() / 2 + 3, this.midY - this.shopIcons[8].getHeight() / 2 + 4 + this.rowGap, 0);
					graphics.drawImage(this.shopIcons[6], this.centerX + this.shopIcons[5].getWidth() / 2 - this.shopIcons[8].getWidth() / 2 + 3 + this.shopIcons[7].getWidth(), this.midY - this.shopIcons[8].getHeight() / 2 + 4 + this.rowGap, 0);
				}
				
				if((nextIndex != 3 || !this.player.getGame().isFlagN()) && (nextIndex != 4 || !this.player.getGame().isFlagP()))
				{
					graphics.drawImage(this.shopIcons[5], this.centerX, this.centerY + this.rowGap + this.rowGap, 0);
				}
				else
				{
					graphics.drawImage(this.shopIcons[8], this.centerX + this.shopIcons[5].getWidth() / 2 - this.shopIcons[8].getWidth() / 2, this.midY - this.shopIcons[8].getHeight() / 2 + this.rowGap + this.rowGap, 0);
					graphics.drawImage(this.shopIcons[7], this.centerX + this.shopIcons[5].getWidth() / 2 - this.shopIcons[8].getWidth() / 2 + 3, this.midY - this.shopIcons[8].getHeight() / 2 + 4 + this.rowGap + this.rowGap, 0);
					graphics.drawImage(this.shopIcons[6], this.centerX + this.shopIcons[5].getWidth() / 2 - this.shopIcons[8].getWidth() / 2 + 3 + this.shopIcons[7].getWidth(), this.midY - this.shopIcons[8].getHeight() / 2 + 4 + this.rowGap + this.rowGap, 0);
				}
				
				// Whichever row holds item 0 also shows the saved score to the right of its icon.
				switch(prevIndex)
				{
					case 0:
						graphics.setColor(16777215);
						graphics.setFont(GameUtil.font);
						graphics.drawString(new StringBuffer(": ").append(this.player.getSavedScore()).toString(), this.textX - this.shopIcons[0].getWidth() / 2 + this.shopIcons[0].getWidth() + 10, this.midY - this.shopIcons[0].getHeight() / 2, 0);
						break;
					default:
						break;
				}
				
				switch(this.selectedItem)
				{
					case 0:
						graphics.setColor(16777215);
						graphics.setFont(GameUtil.font);
						graphics.drawString(new StringBuffer(": ").append(this.player.getSavedScore()).toString(), this.textX - this.shopIcons[0].getWidth() / 2 + this.shopIcons[0].getWidth() + 10, this.centerY + this.rowGap, 0);
						break;
					default:
						break;
				}
				
				switch(nextIndex)
				{
					case 0:
						graphics.setColor(16777215);
						graphics.setFont(GameUtil.font);
						graphics.drawString(new StringBuffer(": ").append(this.player.getSavedScore()).toString(), this.textX - this.shopIcons[0].getWidth() / 2 + this.shopIcons[0].getWidth() + 10, this.midY - this.shopIcons[0].getHeight() / 2 + this.rowGap + this.rowGap, 0);
						break;
					default:
						break;
				}
				// Item icons are centred on textX and on each row's middle, one rowGap apart.
				graphics.drawImage(this.shopIcons[prevIndex], this.textX - this.shopIcons[prevIndex].getWidth() / 2, this.midY - this.shopIcons[prevIndex].getHeight() / 2, 0);
				graphics.drawImage(this.shopIcons[this.selectedItem], this.textX - this.shopIcons[this.selectedItem].getWidth() / 2, this.midY - this.shopIcons[this.selectedItem].getHeight() / 2 + this.rowGap, 0);
				graphics.drawImage(this.shopIcons[nextIndex], this.textX - this.shopIcons[nextIndex].getWidth() / 2, this.midY - this.shopIcons[nextIndex].getHeight() / 2 + this.rowGap + this.rowGap, 0);
				if(!this.showDialog)
				{
					this.drawInfo(graphics);
				}
				
				int rightX = 238 - this.buttonBg.getWidth();
				int buttonY = 238 - this.buttonBg.getHeight();
				// Confirm button at the bottom left and return button at the bottom right, each 2
				// pixels from the edges.
				graphics.drawImage(this.buttonBg, 2, buttonY, 0);
				graphics.drawImage(this.buttonBg, rightX, buttonY, 0);
				EntryTable.drawOutlinedText("确定", 2 + (this.buttonBg.getWidth() - (GameUtil.cjkCharWidth << 1) >> 1), buttonY + (this.buttonBg.getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, graphics);
				EntryTable.drawOutlinedText("返回", rightX + (this.buttonBg.getWidth() - (GameUtil.cjkCharWidth << 1) >> 1), buttonY + (this.buttonBg.getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, graphics);
				// Effects are drawn last so they cover the list. The players drawn match stage,
				// and each ring is 30 pixels further from x 120 on the middle row.
				if(!this.effectsIdle)
				{
					switch(this.stage)
					{
						case 0:
							this.effects[0].drawFrame(graphics, 120, this.midY + this.rowGap, false, false);
							return;
						case 1:
							this.effects[0].drawFrame(graphics, 120, this.midY + this.rowGap, false, false);
							this.effects[1].drawFrame(graphics, 90, this.midY + this.rowGap, false, false);
							this.effects[2].drawFrame(graphics, 150, this.midY + this.rowGap, false, false);
							return;
						case 2:
							this.effects[0].drawFrame(graphics, 120, this.midY + this.rowGap, false, false);
							this.effects[1].drawFrame(graphics, 90, this.midY + this.rowGap, false, false);
							this.effects[2].drawFrame(graphics, 150, this.midY + this.rowGap, false, false);
							this.effects[3].drawFrame(graphics, 60, this.midY + this.rowGap, false, false);
							this.effects[4].drawFrame(graphics, 180, this.midY + this.rowGap, false, false);
							return;
						case 3:
							this.effects[0].drawFrame(graphics, 120, this.midY + this.rowGap, false, false);
							this.effects[1].drawFrame(graphics, 90, this.midY + this.rowGap, false, false);
							this.effects[2].drawFrame(graphics, 150, this.midY + this.rowGap, false, false);
							this.effects[3].drawFrame(graphics, 60, this.midY + this.rowGap, false, false);
							this.effects[4].drawFrame(graphics, 180, this.midY + this.rowGap, false, false);
							this.effects[5].drawFrame(graphics, 30, this.midY + this.rowGap, false, false);
							this.effects[6].drawFrame(graphics, 210, this.midY + this.rowGap, false, false);
							return;
						default:
							return;
					}
				}
				break;
				
			case 2:
				this.sms.paint(graphics);
				break;
			default:
				break;
		}
	}
	
	public void update()
	{
		
		switch(this.state)
		{
			case 1:
				// Cycles 0, 1, 2, 3, 0, one step per update.
				if(this.arrowFrame < 3)
				{
					++this.arrowFrame;
				}
				else
				{
					this.arrowFrame = 0;
				}
				
				// idleTick restarts once when a dialog opens and counts up to 10 while none is
				// open.
				if(this.showDialog && this.dialogFresh)
				{
					this.idleTick = 0;
					this.dialogFresh = false;
				}
				
				if(!this.showDialog && this.idleTick < 10)
				{
					++this.idleTick;
				}
				
				// Advances only while a weapon mode is active and chargeTicks is 20 or less, the
				// same condition render uses for flashing.
				if(this.player.getWeaponMode() != 0 && this.player.chargeTicks <= 20)
				{
					this.blinkTick++;
					if(this.blinkTick >= 126)
					{
						this.blinkTick = 0;
					}
				}
				
				// The division happens before the multiplication. With a maximum of 95 the warning
				// starts at 9 * 3 = 27. Render tests player.energy against the same threshold.
				if(this.player.getTarget().getHp() <= this.player.target.getMaxHp() / 10 * 3)
				{
					this.warnTick++;
					if(this.warnTick >= 126)
					{
						this.warnTick = 0;
					}
				}
				
				// For one purchase, the first update starts effect 0 and sets advancing. Each
				// later update raises stage before the switch, so stages 1, 2 and 3 start their
				// pairs on the next three updates, and stage 3 clears pendingEffect. stage then
				// stays clamped at 3.
				if(this.advancing)
				{
					this.stage++;
					this.stage = this.stage > 3 ? 3 : this.stage;
				}
				
				if(this.pendingEffect)
				{
					this.effectsIdle = false;
					switch(this.stage)
					{
						case 0:
							if(this.effects[0] == null)
							{
								this.effects[0] = new AnimationPlayer(new Animation(12));
							}
							
							// Range 0 to 11 covers the twelve frames the Animation was built
							// with.
							this.effects[0].setRange(0, 11);
							this.effects[0].start(false);
							this.advancing = true;
							break;
						case 1:
							if(this.effects[1] == null)
							{
								this.effects[1] = new AnimationPlayer(new Animation(12));
							}
							
							this.effects[1].setRange(0, 11);
							this.effects[1].start(false);
							if(this.effects[2] == null)
							{
								this.effects[2] = new AnimationPlayer(new Animation(12));
							}
							
							this.effects[2].setRange(0, 11);
							this.effects[2].start(false);
							break;
						case 2:
							if(this.effects[3] == null)
							{
								this.effects[3] = new AnimationPlayer(new Animation(12));
							}
							
							this.effects[3].setRange(0, 11);
							this.effects[3].start(false);
							if(this.effects[4] == null)
							{
								this.effects[4] = new AnimationPlayer(new Animation(12));
							}
							
							this.effects[4].setRange(0, 11);
							this.effects[4].start(false);
							break;
						case 3:
							if(this.effects[5] == null)
							{
								this.effects[5] = new AnimationPlayer(new Animation(12));
							}
							
							this.effects[5].setRange(0, 11);
							this.effects[5].start(false);
							if(this.effects[6] == null)
							{
								this.effects[6] = new AnimationPlayer(new Animation(12));
							}
							
							this.effects[6].setRange(0, 11);
							this.effects[6].start(false);
							this.pendingEffect = false;
							break;
						default:
							break;
					}
				}
				
				// Every player started so far is updated, matching what render draws for the same
				// stage.
				if(!this.effectsIdle)
				{
					switch(this.stage)
					{
						case 0:
							this.effects[0].update();
							break;
						case 1:
							this.effects[0].update();
							this.effects[1].update();
							this.effects[2].update();
							break;
						case 2:
							this.effects[0].update();
							this.effects[1].update();
							this.effects[2].update();
							this.effects[3].update();
							this.effects[4].update();
							break;
						case 3:
							this.effects[0].update();
							this.effects[1].update();
							this.effects[2].update();
							this.effects[3].update();
							this.effects[4].update();
							this.effects[5].update();
							this.effects[6].update();
							break;
						default:
							break;
					}
					
				}
				
				// The burst ends when the centre effect finishes; stage, effectsIdle and advancing
				// return to their idle values, so input is accepted again.
				if(this.effects[0].isFinished())
				{
					this.stage = 0;
					this.effectsIdle = true;
					this.advancing = false;
					return;
				}
				break;
			case 2:
				// Browsing resumes either when the dialog reports done or when it has sent with
				// sendResult 0. Only the second case credits 2000 coins and saves.
				if(this.sms.getDone())
				{
					this.sms.setDone(false);
					this.state = 1;
				}
				
				// The send is polled on every update in state 2, after the done check.
				this.sms.updateSend();
				if(this.sms.sent && this.sms.sendResult == 0)
				{
					// A successful send credits 2000 score and saves it at once.
					this.player.addScore(2000);
					this.player.pauseAndSave();
					this.player.getGame().disableBilling(false);
					this.state = 1;
				}
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Draws the selected item's description box. The title is centred using half its character
	 * count times cjkCharWidth: 5 characters at 12 pixels give 36 + 87 - 24 = 99. The next two
	 * lines are left-aligned and spaced lineHeight - 5 apart.
	 */
	private void drawInfo(Graphics graphics)
	{
		
		this.dialogBox.drawTiledWindow(graphics, this.infoX, this.infoY, this.infoWidth, this.infoHeight);
		
		for(int line = 0; line < 3; ++line)
		{
			if(line == 0)
			{
				EntryTable.drawOutlinedText(this.itemTexts[this.selectedItem][0], this.infoX + this.infoWidth / 2 - this.itemTexts[this.selectedItem][0].length() / 2 * GameUtil.cjkCharWidth, this.infoY + 4, 0, 0, 16039168, graphics);
			}
			else
			{
				EntryTable.drawOutlinedText(this.itemTexts[this.selectedItem][line], this.infoX + 3, this.infoY + 4 + line * (GameUtil.lineHeight - 5), 0, 0, 16777215, graphics);
			}
		}
		
	}
	
	/**
	 * Five state icons and the button background come from ImageCache; the button background sizes
	 * every bottom button and the dialog's return button.
	 */
	private void loadImages()
	{
		
		this.icons = new Image[5];
		
		for(int loadIndex = 0; loadIndex < this.icons.length; ++loadIndex)
		{
			this.icons[loadIndex] = ImageCache.getUiState(loadIndex);
		}
		
		this.buttonBg = ImageCache.getUiButton();
	}
	
	/**
	 * Fills shopIcons 5 to 8 from ImageCache; the constructor loads slots 0 to 4 from files just
	 * before this call.
	 */
	private void loadShopIcons()
	{
		
		for(int loadIndex = 5; loadIndex < 9; ++loadIndex)
		{
			this.shopIcons[loadIndex] = ImageCache.getUiShop(loadIndex);
		}
		
	}
	
	/**
	 * Restores the browsing defaults before the screen is shown again; images, the SMS panel, the
	 * effect players and arrowFrame are kept as they are.
	 */
	public void reset()
	{
		
		this.stage = 0;
		this.blinkTick = 0;
		this.warnTick = 0;
		this.idleTick = 0;
		this.selectedItem = 0;
		this.startTime = GameUtil.getTimeSlot();
		this.pendingEffect = false;
		this.effectsIdle = true;
		this.advancing = false;
		this.showDialog = false;
		this.dialogFresh = false;
		this.closing = false;
		this.alreadyOwned = false;
		this.notEnoughMoney = false;
		this.panelX = 36;
		this.panelY = 11;
		this.panelWidth = 176;
		this.panelHeight = 120;
		this.state = 1;
	}
}
