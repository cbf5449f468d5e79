package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The map of one level file, /mapdat/l<N>_map_mobile.dat: its size in pixels, a flat background
 * colour, the wall rectangles and the actors and turrets placed at the start. load() reads it one
 * part per call so the loading screen keeps moving.
 */
public final class SceneMap {
    private BattleScreen owner;
    private DataInputStream stream;
    private int loadedId;
    private int loadStep;
    private int width;
    private int height;
    private int color;
    private int wallColor;
    private CollisionGrid grid;

    public SceneMap(BattleScreen owner) {
        this.owner = owner;
        this.stream = null;
        this.loadedId = -1;
        this.loadStep = 0;
        this.grid = null;
    }

    /**
     * Call 1 reads the size, colours and walls, call 2 creates the actors and call 3 the turrets,
     * and that call returns true. Once a file is loaded, further calls with the same id return
     * true at once; another id starts over.
     */
    public final boolean load(int mapId) {
        if (this.loadedId == mapId)
            return true;
        try {
            switch (this.loadStep) {
            case 0:
                String path = new StringBuffer("/mapdat/l").append(mapId).append("_map_mobile.dat").toString();
                this.stream = new DataInputStream(path.getClass().getResourceAsStream(path));
                this.width = GameUtil.readIntStream(this.stream);
                this.height = GameUtil.readIntStream(this.stream);
                this.color = GameUtil.readIntStream(this.stream);
                this.wallColor = GameUtil.readIntStream(this.stream);
                Rect[] cells = new Rect[GameUtil.readIntStream(this.stream)];
                for (int i = 0; i < cells.length; i++) {
                    int left = GameUtil.readIntStream(this.stream);
                    int top = GameUtil.readIntStream(this.stream);
                    int right = GameUtil.readIntStream(this.stream);
                    int bottom = GameUtil.readIntStream(this.stream);
                    cells[i] = new Rect(left, top, right, bottom);
                }
                this.grid = new CollisionGrid(cells);
                this.loadStep = 1;
                return false;

            case 1:
                // Each actor record holds the arguments of EntityFactory.createActor in order, then
                // its move mode, pattern A, pattern B and drop table.
                int actors = GameUtil.readIntStream(this.stream);
                for (int i = 0; i < actors; i++) {
                    int actorId = GameUtil.readIntStream(this.stream);
                    int type = GameUtil.readIntStream(this.stream);
                    int x = GameUtil.readIntStream(this.stream);
                    int y = GameUtil.readIntStream(this.stream);
                    int team = GameUtil.readIntStream(this.stream);
                    int angle = GameUtil.readIntStream(this.stream);
                    int spriteId = GameUtil.readIntStream(this.stream);
                    Actor actor = this.owner.getEntityLists().createActor(actorId, type, x, y, team, angle, spriteId);
                    actor.setMoveMode(GameUtil.readIntStream(this.stream));
                    SpriteFrame[] pattern = readPattern();
                    actor.setPatternLimit(pattern.length);
                    actor.setPatternA(pattern);
                    pattern = readPattern();
                    actor.setPatternBLimit(pattern.length);
                    actor.setPatternB(pattern);
                    AttackSlot[] drops = readDrops();
                    actor.setDropCount(drops.length);
                    actor.setDropTable(drops);
                }
                this.loadStep = 2;
                return false;

            default:
                // Each turret record holds the arguments of EntityFactory.createTurret, mirrored as 0
                // or 1, then its spawn steps and drop table.
                int turrets = GameUtil.readIntStream(this.stream);
                for (int i = 0; i < turrets; i++) {
                    int buildingId = GameUtil.readIntStream(this.stream);
                    int id = GameUtil.readIntStream(this.stream);
                    int x = GameUtil.readIntStream(this.stream);
                    int y = GameUtil.readIntStream(this.stream);
                    int state = GameUtil.readIntStream(this.stream);
                    boolean mirrored = GameUtil.readIntStream(this.stream) != 0;
                    Enemy turret = this.owner.getEntityLists().createTurret(buildingId, id, x, y, state, mirrored);
                    Piece[] steps = new Piece[GameUtil.readIntStream(this.stream)];
                    for (int j = 0; j < steps.length; j++) {
                        steps[j] = new Piece();
                        steps[j].delay = GameUtil.readIntStream(this.stream);
                        steps[j].count = GameUtil.readIntStream(this.stream);
                        steps[j].type = GameUtil.readIntStream(this.stream);
                        steps[j].offsetX = GameUtil.readIntStream(this.stream);
                        steps[j].rangeX = GameUtil.readIntStream(this.stream);
                        steps[j].offsetY = GameUtil.readIntStream(this.stream);
                        steps[j].rangeY = GameUtil.readIntStream(this.stream);
                    }
                    turret.setStepCount(steps.length);
                    turret.setSteps(steps);
                    AttackSlot[] drops = readDrops();
                    turret.setEffectCount(drops.length);
                    turret.setEffects(drops);
                }
                this.stream.close();
                this.stream = null;
                this.loadStep = 0;
                this.loadedId = mapId;
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private SpriteFrame[] readPattern() {
        SpriteFrame[] pattern = new SpriteFrame[GameUtil.readIntStream(this.stream)];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = new SpriteFrame();
            pattern[i].originX = GameUtil.readIntStream(this.stream);
            pattern[i].originY = GameUtil.readIntStream(this.stream);
            pattern[i].width = GameUtil.readIntStream(this.stream);
            pattern[i].height = GameUtil.readIntStream(this.stream);
            pattern[i].duration = GameUtil.readIntStream(this.stream);
        }
        return pattern;
    }

    private AttackSlot[] readDrops() {
        AttackSlot[] drops = new AttackSlot[GameUtil.readIntStream(this.stream)];
        for (int i = 0; i < drops.length; i++) {
            drops[i] = new AttackSlot();
            drops[i].chance = GameUtil.readIntStream(this.stream);
            drops[i].type = GameUtil.readIntStream(this.stream);
        }
        return drops;
    }

    public final CollisionGrid getGrid() {
        return this.grid;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Open floor is everywhere outside the walls.
     */
    public final boolean isGround(int x, int y) {
        Rect[] cells = this.grid.getCells();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].contains(x, y))
                return false;
        }
        return true;
    }

    /**
     * The whole map is held in memory, so a new view position needs nothing read in.
     */
    public final void update(int cameraY) {
    }

    /**
     * Fills the screen with the background colour and draws the walls that overlap the view.
     */
    public final void render(Graphics g) {
        int viewX = this.owner.getCamera().getX();
        int viewY = this.owner.getCamera().getY();
        g.setColor(this.color);
        g.fillRect(0, 0, 240, 320);
        g.setColor(this.wallColor);
        Rect[] cells = this.grid.getCells();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].bottom >= viewY && cells[i].top <= viewY + 320 && cells[i].right >= viewX && cells[i].left <= viewX + 240) {
                g.fillRect(cells[i].left - viewX, cells[i].top - viewY, cells[i].getWidth(), cells[i].getHeight());
            }
        }
    }
}
