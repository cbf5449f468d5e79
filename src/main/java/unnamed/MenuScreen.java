/*
 * Runs the in-battle pause menu as a small state machine. State 1 is the five-item list, 2 the
 * music and auto-fire settings, 3 the scrolling help text, 4 a yes/no confirmation for returning
 * to the main menu or exiting, and 0 does nothing. handleInput() reads key masks through
 * GameCanvas and moves the cursor or changes state. A choice in the list is only recorded there
 * and is carried out by the next update(). paint() draws the current state on a 240-pixel-wide
 * screen, and the time since construction or reset() is added to the host's pausedTime when play
 * resumes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class MenuScreen {
    private BattleScreen host;
    private GameCanvas game;
    private int state;
    private int selected;
    /**
     * action 0 means activate the selected item and 1 means resume. actionPending holds it from
     * handleInput until update consumes it.
     */
    private int action;
    private boolean actionPending;
    private byte actionFrames;
    /**
     * Timestamp from GameUtil.getTimeSlot taken when the menu opened. The difference between it
     * and the resume time goes into host.pausedTime.
     */
    private long startTime;
    private long now;
    private long elapsed;
    private String versionText;
    private String[] menuItems;
    private String[] optionLabels;
    private MenuWindowRenderer background;
    private DialogWindow highlight;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private TextBox scroller;
    private Image[] images;
    /**
     * Counts updates in state 4 until confirming turns true and the yes/no labels appear.
     */
    private byte blinkCounter;
    private boolean confirming;

    
    public MenuScreen(BattleScreen host) {
        this.host = host;
        startTime = GameUtil.getTimeSlot();
        game = this.host.getGame();
        // Opens on the item list with the first item selected.
        state = 1;
        selected = 0;

        
        blinkCounter = 0;
        confirming = false;
        
        initResources();
    }
    
    public final void paint(Graphics g) {
        g.setFont(GameUtil.font);
        int row;
        int rightButtonX;
        int buttonY;
        switch(state) {
        case 0:
            break;
        case 1:
            // 绘制背景面板
            background.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
            
            // 绘制菜单项
            for(row = 0; row < 5; ++row) {
                // Rows start 10 pixels below the panel top and are one item image plus 2 pixels
                // apart. Centring uses (240 - width) >> 1, since the shift binds after the
                // subtraction. Text width assumes every character is cjkCharWidth wide; four
                // characters at a width of 16 would give 64 and an x of 88.
                int itemY = panelY + 10 + row * (images[0].getHeight() + 2);
                // The selected row uses images[1] and the brighter text colour.
                if(selected == row) {
                    g.drawImage(images[1], 240 - images[1].getWidth() >> 1, itemY, 0);
                    EntryTable.drawOutlinedText(menuItems[selected], 240 - GameUtil.cjkCharWidth * menuItems[selected].length() >> 1, itemY + (images[1].getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, g);
                } else {
                    g.drawImage(images[0], 240 - images[0].getWidth() >> 1, itemY, 0);
                    EntryTable.drawOutlinedText(menuItems[row], 240 - GameUtil.cjkCharWidth * menuItems[row].length() >> 1, itemY + (images[0].getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 1737851, g);
                }
            }
            break;
        case 2:
            // 设置菜单界面
            rightButtonX = 238 - images[2].getWidth();
            // buttonY is the top of the bottom-corner buttons, 2 pixels above the 240 edge.
            buttonY = 238 - images[2].getHeight();
            
            // 绘制按钮
            g.drawImage(images[2], 2, buttonY, 0);
            g.drawImage(images[2], rightButtonX, buttonY, 0);
            
            // 绘制按钮文字
            EntryTable.drawOutlinedText("更改", 2 + (images[2].getWidth() - (GameUtil.cjkCharWidth << 1) >> 1), buttonY + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, g);
            EntryTable.drawOutlinedText("返回", rightButtonX + (images[2].getWidth() - (GameUtil.cjkCharWidth << 1) >> 1), buttonY + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, g);
            
            // 绘制标题
            g.drawImage(images[0], 240 - images[0].getWidth() >> 1, panelY + 4, 0);
            EntryTable.drawOutlinedText("设置", 240 - (GameUtil.cjkCharWidth << 1) >> 1, panelY + 4 + (images[0].getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, g);
            
            // 绘制选项
            int soundColor;
            int autoFireColor;
            // selected 1 highlights the auto-fire row at y 130; otherwise the music row at y 70
            // gets the highlight colour. The selected row's label gets 16710652 and the other
            // label 10258027.
            if(selected == 1) {
                highlight.drawWindow(g, 27, 70, 187, 33, 0);
                highlight.drawWindow(g, 27, 130, 187, 33, 2769762);
                autoFireColor = 16710652;
                soundColor = 10258027;
            } else {
                highlight.drawWindow(g, 27, 70, 187, 33, 2769762);
                highlight.drawWindow(g, 27, 130, 187, 33, 0);
                soundColor = 16710652;
                autoFireColor = 10258027;
            }
            
            // 绘制开关
            int switchX = 25 + (62 - images[2].getWidth() >> 1);
            if(game.isMusicOn()) {
                g.drawImage(images[2], switchX + 62, 70 + (33 - images[2].getHeight() >> 1), 0);
            } else {
                g.drawImage(images[2], switchX + 124, 70 + (33 - images[2].getHeight() >> 1), 0);
            }
            if(game.isAutoFire()) {
                g.drawImage(images[2], switchX + 62, 130 + (33 - images[2].getHeight() >> 1), 0);
            } else {
                g.drawImage(images[2], switchX + 124, 130 + (33 - images[2].getHeight() >> 1), 0);
            }
            
            // 绘制开关状态
            int labelX = 25 + (62 - images[2].getWidth() >> 1);
            EntryTable.drawOutlinedText(optionLabels[0], labelX, 70 + (33 - images[2].getHeight() >> 1) + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 20, 0, soundColor, g);
            // 音效判断
            if(game.isMusicOn()) {
            	EntryTable.drawOutlinedText("开启", labelX + 62 + (images[2].getWidth() - 2 * GameUtil.cjkCharWidth >> 1), 70 + (33 - images[2].getHeight() >> 1) + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 20, 0, 16710652, g);
            	EntryTable.drawOutlinedText("关闭", labelX + 124 + (images[2].getWidth() - 2 * GameUtil.cjkCharWidth >> 1), 70 + (33 - images[2].getHeight() >> 1) + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 20, 0, 10258027, g);
            } else {
            	EntryTable.drawOutlinedText("开启", labelX + 62 + (images[2].getWidth() - 2 * GameUtil.cjkCharWidth >> 1), 70 + (33 - images[2].getHeight() >> 1) + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 20, 0, 10258027, g);
            	EntryTable.drawOutlinedText("关闭", labelX + 124 + (images[2].getWidth() - 2 * GameUtil.cjkCharWidth >> 1), 70 + (
            			33 - images[2].getHeight() >> 1) + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 20, 0, 16710652, g);
            }
            
            EntryTable.drawOutlinedText(optionLabels[1], labelX, 130 + (33 - images[2].getHeight() >> 1) + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 20, 0, autoFireColor, g);
            // 连发判断
            if(game.isAutoFire()) {
            	EntryTable.drawOutlinedText("开启", labelX + 62 + (images[2].getWidth() - 2 * GameUtil.cjkCharWidth >> 1), 130 + (33 - images[2].getHeight() >> 1) + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 20, 0, 16710652, g);
            	EntryTable.drawOutlinedText("关闭", labelX + 124 + (images[2].getWidth() - 2 * GameUtil.cjkCharWidth >> 1), 130 + (33 - images[2].getHeight() >> 1) + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 20, 0, 10258027, g);
            } else {
            	EntryTable.drawOutlinedText("开启", labelX + 62 + (images[2].getWidth() - 2 * GameUtil.cjkCharWidth >> 1), 130 + (33 - images[2].getHeight() >> 1) + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 20, 0, 10258027, g);
            	EntryTable.drawOutlinedText("关闭", labelX + 124 + (images[2].getWidth() - 2 * GameUtil.cjkCharWidth >> 1), 130 + (33 - images[2].getHeight() >> 1) + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 20, 0, 16710652, g);
            }
            
            // 绘制返回按钮
            g.drawImage(images[2], rightButtonX, buttonY, 0);
            EntryTable.drawOutlinedText("返回", rightButtonX + (images[2].getWidth() - (GameUtil.cjkCharWidth << 1) >> 1), buttonY + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, g);
            break;
        case 3:
            // 绘制帮助界面
            background.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
            // Help text is drawn inside the panel, and the back button is placed in its
            // bottom-right corner with a 1-pixel margin.
            scroller.draw(g, panelX + 2, panelY + 3, -1);
            
            // 绘制返回按钮
            g.drawImage(images[2], rightButtonX = panelX + panelWidth - images[2].getWidth() - 1, buttonY = panelY + panelHeight - images[2].getHeight() - 1, 0);
            EntryTable.drawOutlinedText("返回", rightButtonX + (images[2].getWidth() - (GameUtil.cjkCharWidth << 1) >> 1), buttonY + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, g);
            break;
        case 4:
            // 绘制确认界面
            g.setColor(0);
            // Clears the 240 square to black before the prompt.
            g.fillRect(0, 0, 240, 240);
            rightButtonX = 238 - images[2].getWidth();
            buttonY = 238 - images[2].getHeight();
            images[2].getHeight();
            
            g.setFont(GameUtil.font);
            g.setColor(16777215);
            
            String message = "确认返回主菜单";
            // selected still holds the list item that led here: 1 gives the main-menu prompt and 4
            // the exit prompt.
            if(selected == 1) {
                message = "确认返回主菜单";
            } else if(selected == 4) {
                message = "确认退出";
            }
            
            // Unlike the list, the prompt is centred using the font's measured width.
            int textX = (240 - GameUtil.font.stringWidth(message)) / 2;
            EntryTable.drawOutlinedText(message, textX, 120, 0, 0, 16777215, g);
            
            // The yes/no labels appear only after the delay counted in update has passed.
            if(confirming) {
                // 绘制确认和取消按钮
                EntryTable.drawOutlinedText("否", 2 + (images[2].getWidth() - GameUtil.cjkCharWidth >> 1), buttonY + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, g);
                EntryTable.drawOutlinedText("是", rightButtonX + (images[2].getWidth() - GameUtil.cjkCharWidth >> 1), buttonY + (images[2].getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, g);
            }
        }
    }
    
    /**
     * Carries out deferred list actions and advances the per-frame parts of the current state;
     * state 2 has no per-frame work.
     */
    public final void update() {
        switch(state) {
        case 0:
            break;
        case 1:
            // 处理动作效果
            if(actionPending) {
                ++actionFrames;
                actionPending = false;
                switch(action) {
                case 0:
                    switch(selected) {
                    case 0:
                        // 返回游戏选项
                    	
                        now = GameUtil.getTimeSlot();
                        elapsed = now - startTime;
                        host.pausedTime += elapsed;
                        host.setState(0);
                        break;
                    case 1:
                        // 回主菜单选项
                        state = 4;
                        confirming = false;
                        break;
                    case 2:
                        // 设置选项
                        state = 2;
                        // The settings cursor starts on the music row.
                        selected = 0;
                        break;
                    case 3:
                        state = 3;
                        // The help TextBox is built on first entry and reused on later visits.
                        if (scroller == null) {
                            scroller = new TextBox(versionText, panelWidth - 5, panelHeight - 35, 16777215);
                            scroller.setAlign(1);
                        }
                        selected = 0;
                        break;
                    case 4:
                        // 退出游戏选项
                        state = 4;
                        confirming = false;
                        break;
                    }
                    break;
                case 1:
                    // 返回游戏
                    host.pausedTime += GameUtil.getTimeSlot() - startTime;
                    host.setState(0);
                    break;
                }
                return;
            }
            break;
        case 2:
        	return;
        case 3:
            scroller.update();
            break;
        case 4:
            // confirming turns true on the fourth update in state 4, and the counter then restarts
            // at 0.
            if(!confirming) {
                ++blinkCounter;
                if(blinkCounter > 3) {
                    confirming = true;
                    blinkCounter = 0;
                }
            }
            break;
        }
    }
    
    /**
     * Key codes are bit masks tested through GameCanvas. Up and down wrap the cursor around the
     * current state's range.
     */
    public final void handleInput() {
        switch(state) {
        case 0:
            return;
        case 1:
            // isTapped drives cursor moves and wasPressed drives activation. The list cursor
            // ranges from 0 to 4.
            if (GameCanvas.isTapped(8200)) {
                --selected;
                if(selected < 0) {
                    selected = 4;
                }
            } else if (GameCanvas.isTapped(16896)) {
                ++selected;
                if(selected > 4) {
                    selected = 0;
                }
            } else if (GameCanvas.wasPressed(262144) || GameCanvas.wasPressed(131072) || GameCanvas.wasPressed(64)) {
                action = 0;
                actionPending = true;
                actionFrames = 0;
                return;
            } else if (GameCanvas.wasPressed(524288)) {
                action = 1;
                actionPending = true;
                actionFrames = 0;
                return;
            }
            break;
        case 2:
            // The settings cursor ranges over 0 (music) and 1 (auto-fire).
            if (GameCanvas.isTapped(8200)) {
            	--selected;
                if(selected < 0) {
                    selected = 1;
                }
            } else if (GameCanvas.isTapped(16896)) {
            	++selected;
                if(selected >= 2) {
                    selected = 0;
                }
            }
            
            // Activation is tested after the cursor move, so one call can move the cursor and
            // toggle the row it lands on.
            if (GameCanvas.wasPressed(131136) || GameCanvas.wasPressed(262144) || GameCanvas.wasPressed(32768) || GameCanvas.wasPressed(65536)) {
                if(selected == 0) {
                	// 音效
                    game.toggleMusic();
                    // Turning it on plays the stage's track and returns early.
                    // Turning it off calls stopMusic().
                    if (game.isMusicOn()) {
                        game.playMusic(BattleScreen.stageMusic[game.getStage()]);
                        return;
                    } else {
                        game.stopMusic();
                    }
                } else {
                	// 连发
                	if(host.getPlayer().actions.special) {
                		host.getPlayer().actions.special = false;
                	}
                    game.toggleAutoFire();
                }
            } else if (GameCanvas.wasPressed(524288)) {
                // 返回
                state = 1;
                selected = 2;
                return;
            }
            break;
        case 3:
            // Up is checked apart from down, so both can apply in one call. selected here only
            // cycles 0 to 2 and becomes 3, the help item, on return.
            if (GameCanvas.isTapped(32800) || GameCanvas.isTapped(8200)) {
                // 向上滚动
                --selected;
                if(selected < 0) {
                    selected = 2;
                }
                scroller.scrollUp();
            }
            if (GameCanvas.isTapped(65664) || GameCanvas.isTapped(16896)) {
                // 向下滚动
                ++selected;
                if(selected >= 3) {
                    selected = 0;
                }
                scroller.scrollDown();
            } else if (GameCanvas.wasPressed(524288)) {
                // 返回
                state = 1;
                selected = 3;
                return;
            }
            break;
        case 4:
            // Cancel returns to the list with selected unchanged, so the cursor stays on the item
            // that asked.
            if (GameCanvas.wasPressed(262144)) {
                // 取消
                state = 1;
                return;
            }
            
            // Confirm acts on selected. With 1 it restarts music track 0 when music is on and
            // requests front-end screen 1. With 4 it stops the music and calls stopRunning.
            if (GameCanvas.wasPressed(524288)) {
                // 确认
                if(selected == 1) {
                    // 返回主菜单
                    if (game.isMusicOn()) {
                        game.playMusic(0);
                    }
                    game.requestFrontEnd(1);
                } else if(selected == 4) {
                    // 退出游戏
                    host.getGame().stopMusic();
                    // stopMusic() runs before stopRunning().
                    host.getGame().stopRunning();
                }
            }
            break;
        }
    }
    
    /**
     * Builds the fixed strings and loads the panel renderer, the dialog window and three images
     * from /ui/box/0.png to 2.png. images[0] is the normal item, images[1] the selected item, and
     * images[2] the button and switch image.
     */
    private void initResources() {
        // Help text shown by the TextBox in state 3, with \n marking line breaks.
        versionText = "版本1.1.0 \n【游戏及商城菜单界面】\n方向键↑：菜单项目向上移动\n方向键←：菜单项目向左移动\n方向键→：菜单项目向右移动\n方向键↓：菜单项目向下移动\n确认键 / 回车键：确认当前选项、对话翻页\n左软键：确认当前选项\n右软键：取消、返回上一级界面\n【战斗地图游戏界面】\n方向键↑：控制主角向上移动\n方向键←：控制主角向左移动\n方向键→：控制主角向右移动\n方向键↓：控制主角向下移动\n确认键 / 回车键：常规武器（机枪、散弹、导弹）\n空格键：使用全身无敌且高威力的集束雷弹\n左软键：打开系统菜单\n右软键：打开游戏商城";
        menuItems = new String[5];
        menuItems[0] = "返回游戏";
        menuItems[1] = "回主菜单";
        menuItems[2] = "设置";
        menuItems[3] = "帮助";
        menuItems[4] = "退出游戏";
        
        optionLabels = new String[2];
        optionLabels[0] = "音效：";
        optionLabels[1] = "连发：";
        
        panelWidth = 176;
        panelHeight = 211;
        // Centres the 176 by 211 panel in a 240 square: panelX is (240 - 176) / 2 = 32, and panelY
        // is (240 - 211) / 2 = 14 after integer division.
        panelX = (240 - panelWidth) / 2;
        panelY = (240 - panelHeight) / 2;
        
        background = new MenuWindowRenderer();
        background.loadImages();
        
        highlight = new DialogWindow();
        highlight.load();
        
        images = new Image[3];
        
 
        for(int index = 0; index < 3; ++index) {
            images[index] = GameUtil.loadImage("/ui/box/" + index + ".png");
        }
    }
    
    /**
     * Reopens the menu on the list with the first item and restarts the pause timer. Unlike the
     * constructor, it reloads no resources.
     */
    public final void reset() {
        startTime = GameUtil.getTimeSlot();
        state = 1;
        selected = 0;

        blinkCounter = 0;
        confirming = false;
    }
}
