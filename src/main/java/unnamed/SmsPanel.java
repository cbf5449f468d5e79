/*
 * Drives a two-state panel that shows a scrollable text, lets the player confirm or go back, and
 * runs a billing request through the GameCanvas. The caller must run initialize() and then
 * showPrompt() before the first handleKeys(), updateSend() or paint() call, because those read the
 * renderers, the button image and textBox. handleKeys() issues the request and moves to state 1.
 * updateSend() polls the GameCanvas until it reports ready, then reads the status. On success it
 * either sets sent or rebuilds the text and returns to state 0; otherwise it marks the send as
 * failed and shows retry and back buttons.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameCanvas;

public final class SmsPanel {
    private GameCanvas game;
    /**
     * 0 shows the text box with two buttons; 1 shows the progress window. Any other value falls to
     * the empty default branches.
     */
    private int state;
    /**
     * The panel rectangle; the text box is laid out 5 pixels smaller in each dimension and drawn 2
     * pixels inside it.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private MenuWindowRenderer panel;
    private DialogWindow progressBar;
    /**
     * Set true only when a zero status arrives while getLevel() is 0; showPrompt clears it.
     */
    public boolean sent;
    /**
     * Starts at 2 and becomes -1 after showPrompt, then holds the last getBillingStatus() value,
     * where 0 is treated as success.
     */
    public byte sendResult;
    /**
     * Gates polling in updateSend; set whenever a request is issued and cleared only by
     * showPrompt.
     */
    private boolean sending;
    private boolean failed;
    private Image buttonImage;
    private String address;
    private String content;
    private String prompt;
    private String text;
    private TextBox textBox;
    private boolean done;

    public SmsPanel(GameCanvas gameCanvas) {
        this.game = gameCanvas;
        this.state = 0;
        this.panelX = 16;
        this.panelY = 22;
        this.panelWidth = 208;
        this.panelHeight = 252;
        this.sendResult = (byte)2;
        this.sent = false;
        this.done = false;
    }

    /**
     * Must run before paint, which dereferences panel, progressBar and buttonImage without null
     * checks.
     */
    public final void initialize() {
        this.panel = new MenuWindowRenderer();
        this.panel.loadImages();
        this.progressBar = new DialogWindow();
        this.progressBar.load();
        this.buttonImage = ImageCache.getUiButton();
    }

    /**
     * Only forwards to storeValue; the panel's own send path uses sendBillingRequest instead.
     */
    public final void sendSms(String addr, String body) {
        this.game.storeValue(addr, body);
    }

    // Builds the fee notice shown before sending and resets the send state.
    public final void showPrompt(String promptStr) {
        this.prompt = promptStr;
        // Resets the result flags so a previous outcome does not carry into the new prompt.
        this.sendResult = (byte)-1;
        this.sent = false;
        this.sending = false;
        this.failed = false;
        // When isReady() is true, the text gets an extra leading segment built around getScore()
        // and one extra closing line. Both branches then append getLives(), getScore(), getHint(),
        // getLevel() and getRemaining() in the same order.
        if (this.game.isReady()) {
            this.text = promptStr;
            this.text = new StringBuffer(String.valueOf(this.text)).append("\u9700\u53d1\u90011\u6761\u514d\u8d39\u77ed\u4fe1\u548c").append(this.game.getScore()).append("\u6761\u6536\u8d39\u77ed\u4fe1\u3002").append("\u4fe1\u606f\u8d39").append(this.game.getLives()).append("\u5143/\u6761\uff0c\u5171").append(this.game.getScore()).append("\u6761\uff0c\u5408\u8ba12\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u70b9\u51fb\u201c\u70b9\u64ad\u201d\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002").append("\u5ba2\u670d\u7535\u8bdd\uff1a0123- 45678900\n").toString();
            String current = this.text;
            this.text = new StringBuffer(String.valueOf(current)).append(this.game.getHint()).toString();
            this.text = new StringBuffer(String.valueOf(this.text)).append("\n").append("\u4f60\u5df2\u7ecf\u53d1\u9001").append(this.game.getLevel()).append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001").append(this.game.getRemaining()).append("\u6761\u77ed\u4fe1\u3002").toString();
            this.text = new StringBuffer(String.valueOf(this.text)).append("\n").append("\u7b2c\u4e00\u6761\u514d\u8d39\u77ed\u4fe1\u662f\u7528\u6765\u63a5\u6536\u514d\u8d39\u6e38\u620f\u4fe1\u606f\u3002").toString();
        } else {
            this.text = promptStr;
            this.text = new StringBuffer(String.valueOf(this.text)).append("\u4fe1\u606f\u8d39").append(this.game.getLives()).append("\u5143/\u6761\uff0c\u5171").append(this.game.getScore()).append("\u6761\uff0c\u5408\u8ba12\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u70b9\u51fb\u201c\u70b9\u64ad\u201d\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002").append("\u5ba2\u670d\u7535\u8bdd\uff1a0123- 45678900\n").toString();
            String current = this.text;
            this.text = new StringBuffer(String.valueOf(current)).append(this.game.getHint()).toString();
            this.text = new StringBuffer(String.valueOf(this.text)).append("\n").append("\u4f60\u5df2\u7ecf\u53d1\u9001").append(this.game.getLevel()).append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001").append(this.game.getRemaining()).append("\u6761\u77ed\u4fe1\u3002").toString();
        }

        // The text box is created once, in white (0xFFFFFF), and later calls re-lay it out at the
        // same size, so repeated prompts reuse one box.
        if (this.textBox == null)
            this.textBox = new TextBox(this.text, this.panelWidth - 5, this.panelHeight - 5, 16777215);
        else
            this.textBox.setText(this.text, this.panelWidth - 5, this.panelHeight - 5);
        this.textBox.setAlign(1);
    }

    public final void handleKeys() {
        switch (this.state) {
        case 0:
            // Either mask of each pair scrolls, so two different keys map to the same action.
            if (GameCanvas.isTapped(32800) || GameCanvas.isTapped(8200))
                this.textBox.scrollUp();

            if (GameCanvas.isTapped(65664) || GameCanvas.isTapped(16896))
                this.textBox.scrollDown();

            // Releasing the confirm key clears any earlier failure and moves to state 1 before the
            // request goes out, so the very next paint shows the progress window.
            if (GameCanvas.wasReleased(262144)) {
                this.failed = false;
                this.sending = true;
                this.state = 1;
                // Only the first send (level 0) on a ready canvas takes the nickname and second
                // order-code pair; every other send uses subtitle and description.
                if (this.game.getLevel() == 0 && this.game.isReady()) {
                    this.address = this.game.getNickname();
                    this.content = this.game.getOrderCodeB();
                } else {
                    this.address = this.game.getSubtitle();
                    this.content = this.game.getDescription();
                }

                // The request is queued first and then billing is started; the outcome arrives
                // later through updateSend polling isBillingReady().
                this.game.sendBillingRequest(this.address, this.content);
                this.game.startBilling();
                return;
            }

            // The caller polls getDone to close the panel; state stays 0.
            if (GameCanvas.wasReleased(524288)) {
                this.failed = false;
                this.done = true;
                return;
            }
            break;
        case 1:
            // Keys are only handled after a failed send.
            if (!this.failed)
                return;

            if (GameCanvas.wasReleased(262144)) {
                this.failed = false;
                this.sending = true;
                this.state = 1;
                if (this.game.getLevel() == 0 && this.game.isReady()) {
                    this.address = this.game.getNickname();
                    this.content = this.game.getOrderCodeB();
                } else {
                    this.address = this.game.getSubtitle();
                    this.content = this.game.getDescription();
                }

                this.game.sendBillingRequest(this.address, this.content);
                this.game.startBilling();
                return;
            }

            // Back returns to the prompt. sending stays true, but updateSend reads it only in
            // state 1, and a later confirm sets it again anyway.
            if (GameCanvas.wasReleased(524288)) {
                this.failed = false;
                this.state = 0;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Meant to be called once per frame; in state 0 it only advances the text box.
     */
    public final void updateSend() {
        switch (this.state) {
        case 0:
            this.textBox.update();
            break;
        case 1:
            if (!this.sending)
                return;

            if (this.game.isBillingReady()) {
                // Billing is switched off before the status is read, so one completed request
                // yields one result.
                this.game.disableBilling(false);
                this.sendResult = this.game.getBillingStatus();
                if (this.sendResult == 0) {
                    // On success the game is loaded and then saved. A first send sets sent and
                    // keeps the old text, while later sends call showPrompt so the level and
                    // remaining counts are rebuilt.
                    this.game.loadGame();
                    this.game.saveGame();
                    if (this.game.getLevel() == 0) {
                        this.sent = true;
                        this.state = 0;
                    } else {
                        this.showPrompt(this.prompt);
                        this.state = 0;
                    }
                    return;
                }
                // Any non-zero result counts as a failed send.
                this.failed = true;
            }
            break;
        default:
        }
    }

    public final void paint(Graphics g) {
        int y1;
        g.setFont(GameUtil.font);
        switch (this.state) {
        case 0:
            this.panel.drawPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
            this.textBox.draw(g, this.panelX + 2, this.panelY + 2, -1);
            // Buttons sit 2 pixels from the bottom-right edge at (238, 318). For example, a 60x30
            // image gives y=288 and rightX=178.
            int y = 318 - this.buttonImage.getHeight();
            int rightX = 238 - this.buttonImage.getWidth();
            g.drawImage(this.buttonImage, 2, y, 0);
            g.drawImage(this.buttonImage, rightX, y, 0);
            // Two-character labels are centred, and subtraction binds before the shift. With a
            // 60-pixel button and cjkCharWidth 12, the x offset is (60-24)>>1=18.
            EntryTable.drawOutlinedText("\u70b9\u64ad", 2 + (this.buttonImage.getWidth() - (GameUtil.cjkCharWidth << 1) >> 1), y + (this.buttonImage.getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, g);
            EntryTable.drawOutlinedText("\u8fd4\u56de", rightX + (this.buttonImage.getWidth() - (GameUtil.cjkCharWidth << 1) >> 1), y + (this.buttonImage.getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, g);
            break;
        case 1:
            y1 = 318 - this.buttonImage.getHeight();
            // The window is placed above the button row. With cjkCharWidth 12 and y1=288, its top
            // is 288-74=214 and its height is 49.
            this.progressBar.drawWindow(g, 16, y1 - (GameUtil.cjkCharWidth + GameUtil.cjkCharWidth + 50), 208, (GameUtil.cjkCharWidth << 1) + 25, 0);
            // Counts from 1, so level 0 displays as message 1.
            int messageNumber = this.game.getLevel() + 1;
            if (this.failed) {
                // The two text lines sit at y1-2c-45 and y1-c-35. With c=12 and y1=288, these are
                // 219 and 241.
                EntryTable.drawOutlinedText(new StringBuffer("\u53d1\u9001\u7b2c").append(messageNumber).append("\u6761\u77ed\u4fe1\u5931\u8d25\uff0c").toString(), 21, y1 - GameUtil.cjkCharWidth - GameUtil.cjkCharWidth - 45, 0, 0, 16777215, g);
                EntryTable.drawOutlinedText(new StringBuffer("\u603b\u5171").append(this.game.getTotal()).append("\u6761\u77ed\u4fe1").toString(), 21, y1 - GameUtil.cjkCharWidth - 35, 0, 0, 16777215, g);
                int leftBtnX = 2;
                int rightBtnX = 238 - this.buttonImage.getWidth();
                // The failure buttons are drawn at y1 itself, the same row the prompt state uses.
                g.drawImage(this.buttonImage, leftBtnX, y1, 0);
                g.drawImage(this.buttonImage, rightBtnX, y1, 0);
                EntryTable.drawOutlinedText("\u91cd\u53d1", leftBtnX + (this.buttonImage.getWidth() - GameUtil.cjkCharWidth - GameUtil.cjkCharWidth >> 1), y1 + (this.buttonImage.getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, g);
                EntryTable.drawOutlinedText("\u8fd4\u56de", rightBtnX + (this.buttonImage.getWidth() - (GameUtil.cjkCharWidth << 1) >> 1), y1 + (this.buttonImage.getHeight() - GameUtil.cjkCharWidth >> 1), 0, 0, 16710652, g);
            } else {
                EntryTable.drawOutlinedText(new StringBuffer("\u6b63\u5728\u53d1\u9001\u7b2c").append(messageNumber).append("\u6761").toString(), 21, y1 - GameUtil.cjkCharWidth - GameUtil.cjkCharWidth - 45, 0, 0, 16777215, g);
                EntryTable.drawOutlinedText(new StringBuffer("\u603b\u5171").append(this.game.getTotal()).append("\u6761\u77ed\u4fe1").toString(), 21, y1 - GameUtil.cjkCharWidth - 35, 0, 0, 16777215, g);
            }
        }
    }

    public final void setDone(boolean d) {
        // Resets done to false so the next back press can be detected again.
        this.done = false;
    }

    /**
     * The caller polls this after handleKeys to know when to leave the panel.
     */
    public final boolean getDone() {
        return this.done;
    }
}
