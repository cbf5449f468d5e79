/*
 * Loads a level's event script from a binary resource and advances it once per update call. The
 * constructor turns each condition and step record into an object by kind number through
 * createCondition and createStep, handing each one this script and the owning screen. update then
 * tests an unstarted event's conditions and, once they all pass, latches it as started and walks
 * its steps in order. The flags and variables arrays are the script's shared state, reached
 * through the public accessors.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The event script of one level file. Each event has conditions (Task2) and a list of steps; once
 * all its conditions hold, its steps run in order, each as soon as the one before is satisfied. A
 * step that is not satisfied holds its event until a later update. Every event runs once.
 */
public final class GameState {
    private BattleScreen owner;
    private boolean[] flags;
    private int[] variables;
    private Task2[][] conditions;
    private Step[][] steps;
    /**
     * started latches once every condition has passed, so later updates no longer test them;
     * current is the index of the event's next step.
     */
    private boolean[] started;
    private int[] current;

    /**
     * Layout, all little-endian: flag count, variable count, event count, then per event a
     * condition count and that many records, a step count and that many records. A record is
     * kind, argument count and the arguments.
     */
    public GameState(BattleScreen owner, String path) {
        this.owner = owner;
        try {
            DataInputStream stream = new DataInputStream(path.getClass().getResourceAsStream(path));
            // These counts size the arrays that the accessors index; an id outside them throws
            // ArrayIndexOutOfBoundsException.
            this.flags = new boolean[GameUtil.readIntStream(stream)];
            this.variables = new int[GameUtil.readIntStream(stream)];
            int count = GameUtil.readIntStream(stream);
            this.conditions = new Task2[count][];
            this.steps = new Step[count][];
            this.started = new boolean[count];
            this.current = new int[count];
            for (int i = 0; i < count; i++) {
                this.conditions[i] = new Task2[GameUtil.readIntStream(stream)];
                for (int j = 0; j < this.conditions[i].length; j++) {
                    int kind = GameUtil.readIntStream(stream);
                    this.conditions[i][j] = createCondition(kind, readArgs(stream));
                }
                this.steps[i] = new Step[GameUtil.readIntStream(stream)];
                for (int j = 0; j < this.steps[i].length; j++) {
                    int kind = GameUtil.readIntStream(stream);
                    this.steps[i][j] = createStep(kind, readArgs(stream));
                }
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each kind reads only the argument slots it needs, so extra arguments in a record are
     * ignored.
     */
    private static int[] readArgs(DataInputStream stream) {
        int[] args = new int[GameUtil.readIntStream(stream)];
        for (int i = 0; i < args.length; i++) {
            args[i] = GameUtil.readIntStream(stream);
        }
        return args;
    }

    private Task2 createCondition(int kind, int[] a) {
        switch (kind) {
        case 0:
            // Kind 0 pairs flag a[0] with the value a[1] != 0; for example, args (3, 0) pair flag
            // 3 with false.
            return new FlagCheckStep(this, this.owner, a[0], a[1] != 0);
        default:
            return new Task2(this, this.owner, kind);
        }
    }

    private Step createStep(int kind, int[] a) {
        switch (kind) {
        case 0:
            return new ToggleAction(this, this.owner, a[0], a[1] != 0);
        case 1:
            return new MoveAction(this, this.owner, a[0], a[1], a[2]);
        case 2:
            return new WaitAction(this, this.owner, a[0]);
        case 3:
            return new LaunchAction(this, this.owner, a[0], a[1], a[2]);
        case 4:
            return new CameraFocus(this, this.owner, a[0], a[1], a[2], a[3] != 0);
        case 5:
            return new CameraPan(this, this.owner, a[0], a[1], a[2]);
        case 6:
            return new CameraFade(this, this.owner, a[0]);
        case 7:
            return new FollowAction(this, this.owner, a[0], a[1] != 0);
        case 8:
            return new AttachAction(this, this.owner, a[0], a[1]);
        case 16:
            return new Delay(this, this.owner, a[0]);
        case 17:
            return new TileTrigger(this, this.owner, a[0], a[1]);
        case 28:
            return new PhaseStep(this, this.owner, a[0]);
        case 30:
            return new InstantAction(this, this.owner);
        // Step kinds not listed, such as 9 or 29, still become a plain Step that keeps its kind
        // number.
        default:
            return new Step(this, this.owner, kind);
        }
    }

    public final void update() {
        for (int i = 0; i < this.steps.length; i++) {
            // This also skips an event that has no steps at all, since 0 >= 0, so its conditions
            // are never tested.
            if (this.current[i] >= this.steps[i].length)
                continue;
            // An event with no conditions leaves ready true and starts on its first update.
            if (!this.started[i]) {
                boolean ready = true;
                for (int j = 0; j < this.conditions[i].length; j++) {
                    if (!this.conditions[i][j].execute()) {
                        ready = false;
                        break;
                    }
                }
                if (!ready)
                    continue;
                this.started[i] = true;
            }
            // Several steps can pass in one call. CameraPan followed by CameraFade both return
            // true at once, so current moves by 2. The loop stops at the first unsatisfied step
            // and retries it on the next update.
            while (this.current[i] < this.steps[i].length && this.steps[i][this.current[i]].isSatisfied()) {
                this.current[i]++;
            }
        }
    }

    public final boolean getFlag(int id) {
        return this.flags[id];
    }

    public final void setFlag(int id, boolean value) {
        this.flags[id] = value;
    }

    public final int getVariable(int slot) {
        return this.variables[slot];
    }

    public final void setVariable(int slot, int value) {
        this.variables[slot] = value;
    }
}
