/*
 * Runs the in-battle shop: a five-row list of items with a cursor, a description box, an HP bar
 * and a weapon icon. Input is handled in update, timers and animations in tick, and drawing in
 * paint. Purchases read and change the BattleScreen's score, ammo, target HP and the game's flags,
 * then save. Row 0 instead hands control to an SmsPanel by setting state to 2 until tick sees it
 * finish. A successful purchase sets purchasePending, which tick turns into a staged burst of up
 * to seven animations; while it plays, panelHidden is false and update ignores menu keys. A
 * refusal opens a message box that paint draws instead of the menu until the back key is released.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameCanvas;

public final class ShopMenu {
    /**
     * Owning battle screen: every purchase reads and writes its score, ammo, target HP and energy,
     * and getGame() supplies the flags that mark rows 3 and 4 as owned.
     */
    private BattleScreen game;
    private int selectedIndex;          // 当前选中道具
    private long startTime;             // 用于计算游戏用时
    /**
     * Set when the back key leaves the menu; its difference from startTime is added to
     * game.pausedTime, so the shop's duration is accumulated there.
     */
    private long pressTime;
    private long elapsedTime;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int infoX;
    private int infoY;
    private int infoWidth;
    private int infoHeight;
    private int backX;
    private int backY;
    /**
     * Positions indexed by slot: 1, 2 and 4 place itemImages entries, 5 is the left end of the HP
     * bar and 6 the weapon icon; slots 0 and 3 are never set or drawn.
     */
    private int[] itemX;
    private int[] itemY;
    private int pickupX;
    private int pickupY;
    private int selectorX;
    private int selectorY;
    private Image[] itemImages;
    private Image medkitImage;
    private Image ammoImage;
    /**
     * Indices 0–4 are the row icons loaded in the constructor; 5–8 are button and owned-marker
     * images filled by loadShopImages, which must run before the constructor reads shopImages[5].
     */
    private Image[] shopImages;
    private Image backButtonImage;
    private int state; // 0-不绘制 1-绘制Menu 2-绘制短信Menu
    private int tier = 0; // 用于控制物品获取动画显示
    private byte blinkTimer = 0; // 用于控制图标闪烁
    private byte warnBlinkTimer = 0; // 用于控制血量警告闪烁
    private byte idleTimer = 0; // 无提示窗口时计数，最高10
    private boolean purchasePending; // 购买判断;
    private boolean panelHidden; // 清除画面判断;
    private boolean advancePending; // 进入下一个tier判断
    private boolean dialogOpen; // 提示信息窗口判断;
    private boolean dialogDone; // 提示信息窗口刚打开判断;
    private boolean dialogClosed;
    /**
     * Set for every refusal other than lack of gold: grenades at the limit of 5, HP already full,
     * or an ammo pack already owned; paint then shows statusMessages for the selected row.
     */
    private boolean alreadyOwned;
    private boolean insufficientFunds;
    /**
     * Seven players for the purchase burst; only slot 0 exists from construction, which tick
     * relies on when it polls isFinished every tick, while slots 1–6 are created on first use.
     */
    private AnimationPlayer[] weaponAnims;
    /**
     * Vertical distance between shop rows, the height of shopImages[5] plus 15; every row-relative
     * y adds index * rowSpacing.
     */
    private int rowSpacing;
    private int cursorX;               // 选择框位置动态X坐标
    private int cursorY;               // 选择框位置动态Y坐标
    private int cursorWidth;           // 选择框宽度
    private int cursorHeight;          // 选择框高度

    private String[][] itemDescriptions; // 道具描述信息
    private String[][] purchaseMessages; // 购买后提示信息
    /**
     * Refusal messages per row, two lines each; row 0 stays null because the SMS row never opens
     * this dialog.
     */
    private String[][] statusMessages;
    private String insufficientText;
    private String smsText;
    private DialogWindow infoPanel; // 提示栏面板
    private MenuWindowRenderer shopBackground;
    private SmsPanel smsDialog;
    
    public ShopMenu(BattleScreen game) {
        this.game = game;
        selectedIndex = 0;
        // Start of the shop session; update subtracts it from the time of the back-key press.
        startTime = GameUtil.getTimeSlot();
        purchasePending = false;
        panelHidden = true;
        advancePending = false;
        dialogOpen = false;
        dialogDone = false;
        dialogClosed = false;
        alreadyOwned = false;
        insufficientFunds = false;
        panelX = 36;
        panelY = 11;
        panelWidth = 176;
        panelHeight = 195;
        weaponAnims = new AnimationPlayer[7];
        // Only slot 0 is created here because tick polls weaponAnims[0].isFinished() on every
        // state-1 tick, even before any purchase.
        weaponAnims[0] = new AnimationPlayer(new Animation(12));
        // 道具描述信息
        insufficientText = "当前荣誉金币不足";
        itemDescriptions = new String[5][3];
        itemDescriptions[0][0] = "★荣誉金币";
        itemDescriptions[0][1] = "每2000金币售价2元";
        itemDescriptions[0][2] = "可以购买各种物品";

        itemDescriptions[1][0] = "★集束雷弹";
        itemDescriptions[1][1] = "每个售价200荣誉金币";
        itemDescriptions[1][2] = "最高持有5个";

        itemDescriptions[2][0] = "★战场急救包";
        itemDescriptions[2][1] = "售价1000荣誉金币,";
        itemDescriptions[2][2] = "购买后，体力全满！";

        itemDescriptions[3][0] = "★散弹枪弹药包";
        itemDescriptions[3][1] = "散弹枪永久无限弹药";
        itemDescriptions[3][2] = "售价1000荣誉金币";

        itemDescriptions[4][0] = "★火箭炮弹药包";
        itemDescriptions[4][1] = "火箭炮永久无限弹药";
        itemDescriptions[4][2] = "售价1000荣誉金币";

        // 购买后提示信息
        purchaseMessages = new String[5][2];

        purchaseMessages[1][0] = "已购入1枚集束雷弹！";
        purchaseMessages[1][1] = "";

        purchaseMessages[2][0] = "嘿！没受伤吧？";
        purchaseMessages[2][1] = "体力已经完全恢复！";

        purchaseMessages[3][0] = "已获得散弹枪弹药包！";
        purchaseMessages[3][1] = "";

        purchaseMessages[4][0] = "已获得火箭炮弹药包！";
        purchaseMessages[4][1] = "";

        statusMessages=new String[5][2];
        statusMessages[1][0]="所持弹数已达最高！";
        statusMessages[1][1]="";

        statusMessages[2][0]="目前体力全满";
        statusMessages[2][1]="不需要使用急救包";

        statusMessages[3][0]="已经拥有该物品";
        statusMessages[3][1]="";

        statusMessages[4][0]="已经拥有该物品";
        statusMessages[4][1]="";
        // 短信领取金币提示信息
        smsText=null;
        smsText = "短信点播，您将获得2000荣誉金币，";

        infoPanel = new DialogWindow();
        infoPanel.load();
        shopBackground = new MenuWindowRenderer();
        shopBackground.loadImages();
        
        loadImages();
        medkitImage = GameUtil.loadImage("/animimg/50/0.png");
        ammoImage  = GameUtil.loadImage("/animimg/52/0.png");
        // 按钮及其它图片加载
        shopImages = new Image[9];
        shopImages[0] = GameUtil.loadImage("/ui/shop/0.png");
        shopImages[1] = GameUtil.loadImage("/animimg/53/0.png");
        shopImages[2] = GameUtil.loadImage("/animimg/54/0.png");
        shopImages[3] = GameUtil.loadImage("/ui/shop/1.png");
        shopImages[4] = GameUtil.loadImage("/ui/shop/2.png");
        
        // Must run before the layout code below, which reads the height and width of
        // shopImages[5].
        loadShopImages();
        
        itemX = new int[7];
        itemY = new int[7];
        
        // Slots are offsets from the panel origin (36, 11): slot 1 lands at (39, 12), slot 5, the
        // HP bar, at (49, 16) and slot 6, the weapon icon, at (146, 31).
        itemX[1] = panelX + 3;
        itemY[1] = panelY + 1;
        itemX[2] = panelX + 3;
        itemY[2] = panelY + 13;
        itemX[4] = panelX + 15;
        itemY[4] = panelY + 13;
        itemX[5] = panelX + 13;
        itemY[5] = panelY + 5;
        itemX[6] = panelX + 110;
        itemY[6] = panelY + 2 * 10;

        // Pickup buttons form a column at x 161 starting at y 65; selectorY centres the row icons
        // on the first button, so a 20-pixel-tall shopImages[5] gives selectorY 75 and rowSpacing
        // 35.
        pickupX = panelX + 125;
        pickupY = panelY + 9 * 6;

        selectorX = panelX + 30;
        selectorY = pickupY + shopImages[5].getHeight() / 2;

        rowSpacing = shopImages[5].getHeight() + 15;

        // The description box sits 22 pixels below the panel at y 228 and fits three lines: with a
        // 12-pixel cjkCharWidth, infoHeight is 56.
        infoX = panelX;
        infoY = panelY + panelHeight + 22;
        infoWidth = 175;
        infoHeight = GameUtil.cjkCharWidth * 3 + 20;

        backX = 190;
        backY = GameUtil.cjkCharWidth + 20;

        // The cursor rectangle starts 5 pixels left of where shopImages[4] is centred and 15
        // pixels above the row centre; paint shifts its y by selectedIndex * rowSpacing.
        cursorX = selectorX - shopImages[4].getWidth() / 2 - 5;
        cursorY = selectorY - 15;
        cursorWidth = 155;
        cursorHeight = 30;

        // 短信界面
        smsDialog = null;

        state = 1;
    }
 
    /**
     * In state 1 moves the cursor, buys or starts the SMS flow, leaves the shop, or closes a
     * message box; in state 2 keys go to the SmsPanel. Menu keys are read only while panelHidden
     * is true, so they are ignored during the purchase animation.
     */
    public final void update() {
        switch (state) {
            case 1:
                if (panelHidden) {
                    if (!dialogOpen) {
                        // 8200: 向上键
                        if (GameCanvas.isTapped(8200)) {
                            // Moving up wraps 0 to 4, then skips owned rows: 4 is skipped when
                            // flagP is set, then 3 when flagN is set. This order lets a double
                            // skip work, e.g. from row 0 with both set: 4, 3, then 2.
                            selectedIndex = --selectedIndex < 0 ? 4 : selectedIndex;
                            if (selectedIndex == 4 && game.getGame().isFlagP())
                                selectedIndex--;
                            if (selectedIndex == 3 && game.getGame().isFlagN())
                                selectedIndex--;
                        } else if (GameCanvas.isTapped(16896)) {
                            // 处理向下键
                            selectedIndex = ++selectedIndex > 4 ? 0 : selectedIndex;
                            // Moving down mirrors this: 3 jumps to 4 when flagN is set, and 4
                            // wraps on to 0 when flagP is set, e.g. from row 2 with both flags: 3,
                            // 4, 0.
                            if (selectedIndex == 3 && game.getGame().isFlagN())
                                selectedIndex++;
                            if (selectedIndex == 4 && game.getGame().isFlagP())
                                selectedIndex = ++selectedIndex > 4 ? 0 : selectedIndex;
                        }

                        // 确定键
                        if (GameCanvas.wasReleased(131136)
                                || GameCanvas.wasReleased(262144)) {
                            switch (selectedIndex) {
                                case 0:
                                    // The SmsPanel is built on first use and kept, so later visits
                                    // reuse it; after sending, state 2 routes update, tick and
                                    // paint to it.
                                    if(smsDialog==null)
                                    {
                                        smsDialog=new SmsPanel(game.getGame());
                                        smsDialog.initialize();
                                    }
                                    smsDialog.sendSms("01", "2");
                                    smsDialog.showPrompt(smsText);
                                    state = 2;
                                break;
                                case 1:
                                    // The limit check comes before the funds check, so at 5
                                    // grenades the limit message shows even when the player is
                                    // short of gold; each refusal returns without charging or
                                    // saving.
                                    if (game.getAmmo()>=5){
                                        dialogOpen=true;
                                        dialogDone=true;
                                        alreadyOwned=true;
                                        return;
                                    }
                                    if (game.getSavedScore()<200){
                                        dialogOpen=true;
                                        dialogDone=true;
                                        insufficientFunds=true;
                                        return;
                                    }
                                    // Gold is deducted only after both checks pass; pauseAndSave
                                    // persists it and purchasePending makes the next tick start
                                    // the reward animation.
                                    game.addAmmo(1);
                                    game.addScore(-200);
                                    game.pauseAndSave();
                                    purchasePending = true;
                                    return;
                                case 2:
                                    // Full HP is treated like an owned item, so this row shows
                                    // statusMessages[2] instead of charging 1000.
                                    if(game.getTarget().getHp()==game.getTarget().getMaxHp()){
                                        dialogOpen=true;
                                        dialogDone=true;
                                        alreadyOwned=true;
                                        return;
                                    }
                                    if (game.getSavedScore() < 1000) {
                                        dialogOpen=true;
                                        dialogDone=true;
                                        insufficientFunds=true;
                                        return;
                                    }
                                    game.getTarget().setHp(game.getTarget().getMaxHp());
                                    // energy is kept equal to the new HP because paint's low-HP
                                    // warning and bar test read energy.
                                    game.energy=game.getTarget().getHp();
                                    game.addScore(-1000);
                                    game.pauseAndSave();
                                    purchasePending = true;
                                    break;
                                case 3:
                                    // Row 3 counts as owned while flagN is set, the same flag that
                                    // makes navigation skip the row and paint draw the owned
                                    // marker.
                                    if(game.getGame().isFlagN()){
                                        dialogOpen=true;
                                        dialogDone=true;
                                        alreadyOwned=true;
                                        return;
                                    }
                                    if (game.getSavedScore() < 1000) {
                                        dialogOpen=true;
                                        dialogDone=true;
                                        insufficientFunds=true;
                                        return;
                                    }
                                    game.getGame().setFlagO(true);
                                    game.addScore(-1000);
                                    game.pauseAndSave();
                                    purchasePending = true;
                                    break;
                                case 4:
                                    // Row 4 uses flagP for the owned check, matching the
                                    // navigation skip and the owned marker in paint.
                                    if(game.getGame().isFlagP()){
                                        dialogOpen=true;
                                        dialogDone=true;
                                        alreadyOwned=true;
                                        return;
                                    }
                                    if (game.getSavedScore() < 1000) {
                                        dialogOpen=true;
                                        dialogDone=true;
                                        insufficientFunds=true;
                                        return;
                                    }
                                    game.getGame().setFlagQ(true);
                                    game.addScore(-1000);
                                    game.pauseAndSave();
                                    purchasePending = true;
                                    break;
                            }
                        } else if (GameCanvas.wasPressed(524288)) {
                            // 返回键
                            pressTime = GameUtil.getTimeSlot();
                            // Time from startTime (construction or reset) to this press is added
                            // to game.pausedTime before setState(0) hands control back.
                            elapsedTime = pressTime - startTime;
                            game.pausedTime += elapsedTime;
                            game.setState(0);
                        }
                    } else if (GameCanvas.wasReleased(524288)) {
                        alreadyOwned = false;
                        insufficientFunds = false;
                        dialogClosed = false;
                        dialogOpen = false;
                        panelHidden = true;
                        idleTimer = 0;
                    }
                }

                // Any up/down tap with no dialog open restarts idleTimer, even during the purchase
                // animation when the cursor does not move.
                if (!dialogOpen) {
                    if(GameCanvas.isTapped(8200) || GameCanvas.isTapped(16896)) {
                        idleTimer = 0;
                        return;
                    }
                }
                break;

            case 2:
                // In state 2 every key is forwarded to the SmsPanel and the shop's own keys are
                // ignored.
                smsDialog.handleKeys();
                break;

            case 0:
                break;
        }
    }

    /**
     * An open message box replaces everything else and returns early; otherwise state 1 draws, in
     * order, panel, item icons, weapon icon, HP bar, cursor, score, row icons, buttons,
     * description box and finally any purchase animation on top, while state 2 delegates to the
     * SmsPanel.
     */
    public final void paint(Graphics g) {
        g.setFont(GameUtil.font);
        // 画出文字提示界面
        if(dialogOpen){

            // Message box at (32, 88), 176 by 58, shared by both refusal kinds.
            infoPanel.drawTiledWindow(g, 32, 88, 176, 58);
            for(int j =0;j<2;j++){
                if (alreadyOwned) {
                    EntryTable.drawOutlinedText(statusMessages[selectedIndex][j], 32+5, 88+5+j*GameUtil.lineHeight, 0, 0, 0xffffff, g);
                } else if (insufficientFunds) {
                    // Shift binds looser than minus, so the text is centred at 88 + ((58 -
                    // cjkCharWidth) >> 1): with 12-pixel characters that is y 111. Both loop
                    // passes draw it at the same spot.
                    EntryTable.drawOutlinedText(insufficientText, 32+5,88+(58-GameUtil.cjkCharWidth>>1), 0, 0, 0xffffff, g);
                }
            }
            g.drawImage(backButtonImage, 238-backButtonImage.getWidth(),318-backButtonImage.getHeight(), 0);
            // The label's x inset centres two CJK characters on the button, (imageWidth - 2 *
            // cjkCharWidth) >> 1: a 60-pixel button with 12-pixel characters gives 18; y centres
            // one character height the same way.
            EntryTable.drawOutlinedText("返回",238-backButtonImage.getWidth()+(backButtonImage.getWidth()-(GameUtil.cjkCharWidth<<1)>>1), 318-backButtonImage.getHeight()+(backButtonImage.getHeight()-GameUtil.cjkCharWidth>>1), 0, 0, 0xfefbfc, g);
            return;
        }

        switch (state) {
            case 1:
                shopBackground.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
                
                // Slots 0 and 3 are skipped; slot 2 is drawn twice side by side and slot 4 once
                // per unit of getAmmo(), each copy one pixel apart; anchor 20 is TOP|LEFT.
                for (int i = 0; i < itemImages.length; i++) {
                    if (i != 0 && i!= 3) {
                    	if (i == 2) {
                    		for(int j = 0;j < 2;j++) {
                    			g.drawImage(itemImages[i], itemX[i] + j * (itemImages[i].getWidth() + 1) , itemY[i], 20);
                    		}
                    	} else if (i == 4) {
                    		for(int j = 0;j < game.getAmmo();j++) {
                    			g.drawImage(itemImages[i], itemX[i] + j * (itemImages[i].getWidth() + 1) , itemY[i], 20);
                    		}
                    	} else {
                            g.drawImage(itemImages[i], itemX[i], itemY[i], 20);
                        }
                    }
                }
                
                // Weapon icon at slot 6: in mode 1 it blinks, drawn only on odd blinkTimer values,
                // while flagN is unset and chargeTicks is at most 20, and is solid otherwise; mode
                // 3 does the same with flagP; other modes draw nothing.
                switch (game.getWeaponMode()) {
                    case 1:
                        if (!game.getGame().isFlagN() && game.chargeTicks <= 20) {
                            if (blinkTimer % 2 == 1)
                                g.drawImage(medkitImage, itemX[6], itemY[6], 0);
                        } else
                            g.drawImage(medkitImage, itemX[6], itemY[6], 0);
                        break;
                    case 3:
                        if (game.getGame().isFlagP() || game.chargeTicks > 20 || blinkTimer % 2 == 1)
                            g.drawImage(ammoImage, itemX[6], itemY[6], 0);
                        break;
                }

                // 画出血量框
                g.setColor(0xff0000);
                // The threshold divides before multiplying: maxHp 95 gives 95/10*3 = 27. The red
                // outline appears only on odd warnBlinkTimer values, so it flashes.
                if(game.energy<=game.target.getMaxHp()/10*3){
                    if(warnBlinkTimer%2==1)
                        g.drawRect(itemX[5]-1,itemY[5]-1,146,6);
                }
                if(game.energy>0){
                    g.setColor(0x32a318);
                    // Bar length is hp * 145 / maxHp, multiplied first to keep precision: hp 50 of
                    // 100 gives 72 pixels. Four one-pixel lines in three greens shade the bar.
                    g.drawLine(itemX[5],itemY[5],itemX[5]+game.getTarget().getHp()*145/game.getTarget().getMaxHp(),itemY[5]);
                    g.setColor(0x8cf82c);
                    g.drawLine(itemX[5],itemY[5]+1,itemX[5]+game.getTarget().getHp()*145/game.getTarget().getMaxHp(),itemY[5]+1);
                    g.setColor(0x52dc0d);
                    g.drawLine(itemX[5],itemY[5]+2,itemX[5]+game.getTarget().getHp()*145/game.getTarget().getMaxHp(),itemY[5]+2);
                    g.setColor(0x32a318);
                    g.drawLine(itemX[5],itemY[5]+3,itemX[5]+game.getTarget().getHp()*145/game.getTarget().getMaxHp(),itemY[5]+3);
                }

                // 绘制选择框
                g.setColor(0x01211b);
                // The cursor follows the selected row; the rounded outline is one pixel larger on
                // every side.
                g.drawRect(cursorX, cursorY + selectedIndex * rowSpacing, cursorWidth, cursorHeight);

                g.setColor(0x0ccfb9);
                g.drawRoundRect(cursorX - 1, cursorY - 1 + selectedIndex * rowSpacing, cursorWidth + 2, cursorHeight + 2, 5, 5);

                g.setColor(0xffffff);
                // Current saved gold, printed to the right of the row-0 icon.
                g.drawString(": " + game.getSavedScore(), selectorX - shopImages[0].getWidth() / 2 + shopImages[0].getWidth() + 10, selectorY - shopImages[0].getHeight() / 2, 0);

                // 绘制指针图标
                for (int i = 0; i < 5; i++) {
                    g.drawImage(shopImages[i], selectorX - shopImages[i].getWidth() / 2,
                            selectorY - shopImages[i].getHeight() / 2 + i * rowSpacing, 0);

                    // Owned rows (3 with flagN, 4 with flagP) replace the pickup button with
                    // shopImages[8] centred on the button column, plus shopImages[7] and [6] side
                    // by side 3 pixels in and 4 down.
                    if (i == 3 && game.getGame().isFlagN()) {
                        g.drawImage(shopImages[8], 
                            pickupX + shopImages[5].getWidth() / 2 - shopImages[8].getWidth() / 2, 
                            selectorY - shopImages[8].getHeight() / 2 + i * rowSpacing, 0);
                        g.drawImage(shopImages[7], 
                            pickupX + shopImages[5].getWidth() / 2 - shopImages[8].getWidth() / 2 + 3, 
                            selectorY - shopImages[8].getHeight() / 2 + i * rowSpacing + 4, 0);
                        g.drawImage(shopImages[6], 
                            pickupX + shopImages[5].getWidth() / 2 - shopImages[8].getWidth() / 2 + 3 + shopImages[7].getWidth(), 
                            selectorY - shopImages[8].getHeight() / 2 + i * rowSpacing + 4, 0);
                    } else if (i == 4 && game.getGame().isFlagP()) {
                        g.drawImage(shopImages[8], 
                            pickupX + shopImages[5].getWidth() / 2 - shopImages[8].getWidth() / 2, 
                            selectorY - shopImages[8].getHeight() / 2 + i * rowSpacing, 0);
                        g.drawImage(shopImages[7], 
                            pickupX + shopImages[5].getWidth() / 2 - shopImages[8].getWidth() / 2 + 3, 
                            selectorY - shopImages[8].getHeight() / 2 + i * rowSpacing + 4, 0);
                        g.drawImage(shopImages[6], 
                            pickupX + shopImages[5].getWidth() / 2 - shopImages[8].getWidth() / 2 + 3 + shopImages[7].getWidth(), 
                            selectorY - shopImages[8].getHeight() / 2 + i * rowSpacing + 4, 0);
                    } else {
                    	// Otherwise the selected row shows shopImages[6] and the others
                    	// shopImages[5] in the button column.
                    	if (selectedIndex == i) {
                    		g.drawImage(shopImages[6], pickupX, pickupY + selectedIndex * rowSpacing, 0);
                    	} else {
                    		g.drawImage(shopImages[5], pickupX, pickupY + i * rowSpacing, 0);
                    	}
                    }
                }

                // 绘制提示信息框
                if(!dialogOpen){
                    drawInfoPanel(g);
                }

                g.drawImage(backButtonImage, 2,318-backButtonImage.getHeight(), 0);
                g.drawImage(backButtonImage, 238-backButtonImage.getWidth(),318-backButtonImage.getHeight(), 0);
                EntryTable.drawOutlinedText("确定",2 + (backButtonImage.getWidth()-(GameUtil.cjkCharWidth<<1)>>1), 318-backButtonImage.getHeight()+(backButtonImage.getHeight()-GameUtil.cjkCharWidth>>1), 0, 0, 0xfefbfc, g);
                EntryTable.drawOutlinedText("返回",238-backButtonImage.getWidth()+(backButtonImage.getWidth()-(GameUtil.cjkCharWidth<<1)>>1), 318-backButtonImage.getHeight()+(backButtonImage.getHeight()-GameUtil.cjkCharWidth>>1), 0, 0, 0xfefbfc, g);
                
                // 绘制获取动画
                if (panelHidden) {
                    return;
                }
                // Each tier adds a pair 30 pixels further out on each side of x 120 on the
                // selected row: tier 0 draws only 120, tier 3 spans 30 to 210.
                switch (tier) {
                    case 0:
                        weaponAnims[0].drawFrame(g, 120, selectorY + selectedIndex * rowSpacing, false, false);
                        break;
                    case 1:
                        weaponAnims[0].drawFrame(g, 120, selectorY + selectedIndex * rowSpacing, false, false);
                        weaponAnims[1].drawFrame(g, 90, selectorY + selectedIndex * rowSpacing, false, false);
                        weaponAnims[2].drawFrame(g, 150, selectorY + selectedIndex * rowSpacing, false, false);
                        break;
                    case 2:
                        weaponAnims[0].drawFrame(g, 120, selectorY + selectedIndex * rowSpacing, false, false);
                        weaponAnims[1].drawFrame(g, 90, selectorY + selectedIndex * rowSpacing, false, false);
                        weaponAnims[2].drawFrame(g, 150, selectorY + selectedIndex * rowSpacing, false, false);
                        weaponAnims[3].drawFrame(g, 60, selectorY + selectedIndex * rowSpacing, false, false);
                        weaponAnims[4].drawFrame(g, 180, selectorY + selectedIndex * rowSpacing, false, false);
                        break;
                    case 3:
                        weaponAnims[0].drawFrame(g, 120, selectorY + selectedIndex * rowSpacing, false, false);
                        weaponAnims[1].drawFrame(g, 90, selectorY + selectedIndex * rowSpacing, false, false);
                        weaponAnims[2].drawFrame(g, 150, selectorY + selectedIndex * rowSpacing, false, false);
                        weaponAnims[3].drawFrame(g, 60, selectorY + selectedIndex * rowSpacing, false, false);
                        weaponAnims[4].drawFrame(g, 180, selectorY + selectedIndex * rowSpacing, false, false);
                        weaponAnims[5].drawFrame(g, 30, selectorY + selectedIndex * rowSpacing, false, false);
                        weaponAnims[6].drawFrame(g, 210, selectorY + selectedIndex * rowSpacing, false, false);
                    default:
                        break;
                }
                break;
            case 2:
                    smsDialog.paint(g);
                break;

            case 0:
                break;
        }
    }

    /**
     * Once per game tick, state 1 advances the blink and idle counters and the purchase burst;
     * state 2 polls the SmsPanel and credits 2000 gold on a successful send.
     */
    public final void tick() {
        switch (state) {
            case 1:
                // dialogDone marks a message box opened since the last tick; it restarts idleTimer
                // once and is then cleared.
                if (dialogOpen && dialogDone) {
                    idleTimer = 0;
                    dialogDone = false;
                }

                // idleTimer saturates at 10 while no dialog is open.
                if (!dialogOpen && idleTimer < 10)
                    idleTimer++;

                if (game.getWeaponMode() != 0 && game.chargeTicks <= 20) {
                    // Byte counters reset at 126 before reaching 127, so they never overflow to
                    // negative, where % 2 yields 0 or -1 and the odd-value blink test would stop
                    // matching.
                    blinkTimer++;
                    if (blinkTimer >= 126)
                        blinkTimer = 0;
                }

                if (game.getTarget().getHp() <= game.target.getMaxHp()/10*3) {
                    warnBlinkTimer++;
                    if(warnBlinkTimer>= 126)
                        warnBlinkTimer = 0;
                }

                // Once tier 0 sets advancePending, each tick raises tier by one up to 3, so over
                // four ticks slots 0, 1–2, 3–4 and 5–6 start; purchasePending clears only after
                // tier 3 starts its pair, and tier then stays at 3.
                if (advancePending) {
                    tier++;
                    tier = tier > 3 ? 3 : tier;
                }
                if (purchasePending) {
                    // 物品获取动画
                	panelHidden = false;
                    switch (tier) {
                        case 0:
                            // Each player is created on first need and restarted over frames 0–11
                            // for every purchase.
                            if (weaponAnims[0] == null) {
                                weaponAnims[0] = new AnimationPlayer(new Animation(12));
                            }
                            weaponAnims[0].setRange(0, 11);
                            weaponAnims[0].start(false);
                            advancePending = true;
                            break;
                        case 1:
                            if (weaponAnims[1] == null) {
                                weaponAnims[1] = new AnimationPlayer(new Animation(12));
                            }
                            weaponAnims[1].setRange(0, 11);
                            weaponAnims[1].start(false);
                            if (weaponAnims[2] == null) {
                                weaponAnims[2] = new AnimationPlayer(new Animation(12));
                            }
                            weaponAnims[2].setRange(0, 11);
                            weaponAnims[2].start(false);
                            break;
                        case 2:
                            if (weaponAnims[3] == null) {
                                weaponAnims[3] = new AnimationPlayer(new Animation(12));
                            }
                            weaponAnims[3].setRange(0, 11);
                            weaponAnims[3].start(false);
                            if (weaponAnims[4] == null) {
                                weaponAnims[4] = new AnimationPlayer(new Animation(12));
                            }
                            weaponAnims[4].setRange(0, 11);
                            weaponAnims[4].start(false);
                            break;
                        case 3:
                            if (weaponAnims[5] == null) {
                                weaponAnims[5] = new AnimationPlayer(new Animation(12));
                            }
                            weaponAnims[5].setRange(0, 11);
                            weaponAnims[5].start(false);
                            if (weaponAnims[6] == null) {
                                weaponAnims[6] = new AnimationPlayer(new Animation(12));
                            }
                            weaponAnims[6].setRange(0, 11);
                            weaponAnims[6].start(false);
                            purchasePending = false;
                            break;
                        default:
                            break;
                    }
                }
                // Updates only the players started so far for the current tier.
                if (!panelHidden) {
                    switch (tier) {
                        case 0:
                            weaponAnims[0].update();
                            break;
                        case 1:
                            weaponAnims[0].update();
                            weaponAnims[1].update();
                            weaponAnims[2].update();
                            break;
                        case 2:
                            weaponAnims[0].update();
                            weaponAnims[1].update();
                            weaponAnims[2].update();
                            weaponAnims[3].update();
                            weaponAnims[4].update();
                            break;
                        case 3:
                            weaponAnims[0].update();
                            weaponAnims[1].update();
                            weaponAnims[2].update();
                            weaponAnims[3].update();
                            weaponAnims[4].update();
                            weaponAnims[5].update();
                            weaponAnims[6].update();
                            break;
                        default:
                            break;
                    }
                }
                // The burst ends when slot 0, the first started, reports finished; resetting tier,
                // panelHidden and advancePending re-enables menu input.
                if (weaponAnims[0].isFinished()) {
                    tier = 0;
                    panelHidden = true;
                    advancePending = false;
                }
                break;
            case 2:
                // Back to the menu when the panel reports done; its done flag is cleared so the
                // next visit starts fresh.
                if(smsDialog.getDone()){
                    smsDialog.setDone(false);
                    state = 1;
                }
                smsDialog.updateSend();
                // A send with result 0 credits 2000 gold, saves, calls disableBilling(false) and
                // returns to state 1.
                if(smsDialog.sent && smsDialog.sendResult==0){
                    game.addScore(2000);
                    game.pauseAndSave();
                    game.getGame().disableBilling(false);
                    state = 1;
                }
                break;
            case 0:
                break;
        }
    }

    private void drawInfoPanel(Graphics g) {
        infoPanel.drawTiledWindow(g, infoX, infoY, infoWidth, infoHeight);
        for (int j = 0; j < 3; j++) {
            if (j == 0) {
                EntryTable.drawOutlinedText(itemDescriptions[selectedIndex][0], infoX + infoWidth / 2 - (itemDescriptions[selectedIndex][0].length() / 2) * GameUtil.cjkCharWidth, infoY + 4, 0, 0, 0xF4BD00, g);
            } else {
                EntryTable.drawOutlinedText(itemDescriptions[selectedIndex][j], infoX + 3, infoY + 4 + j * (GameUtil.lineHeight-5), 0, 0, 0xffffff, g);
            }
        }
    }

    /**
     * Five ImageCache UI-state images; paint uses only indices 1, 2 and 4.
     */
    private void loadImages() {
        itemImages = new Image[5];
        for (int i = 0; i < itemImages.length; i++) {
            itemImages[i] = ImageCache.getUiState(i);
        }
        backButtonImage = ImageCache.getUiButton();
    }
    /**
     * Fills shopImages 5–8, which the constructor leaves empty.
     */
    private void loadShopImages(){
        for(int i = 5;i<9;i++){
            shopImages[i] = ImageCache.getUiShop(i);
        }
    }
    /**
     * Prepares a new visit: clears animation, blink and dialog state, returns the cursor to row 0,
     * restarts the time later added to pausedTime, and re-enters state 1; layout, images and the
     * SmsPanel are kept.
     */
    public final void reset() {
        tier = 0; // 用于控制物品获取动画显示
        blinkTimer = 0; // 用于控制图标闪烁
        warnBlinkTimer = 0; // 用于控制血量警告闪烁
        idleTimer = 0;
        selectedIndex = 0;
        startTime = GameUtil.getTimeSlot();
        purchasePending = false;
        panelHidden = true;
        advancePending = false;
        dialogOpen = false;
        dialogDone = false;
        dialogClosed = false;
        alreadyOwned = false;
        insufficientFunds = false;
        panelX = 36;
        panelY = 11;
        panelWidth = 176;
        panelHeight = 195;
        state=1;
    }
}
