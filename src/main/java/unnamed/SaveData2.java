/*
 * Keeps a small order record in SaveStore under a key built from an event suffix, together with a
 * counter that cycles up to a limit. load opens the store, reads item 1 and decodes it. When
 * nothing is stored or the counter is 0, load calls the host's sendOrder with the given key and
 * refills the record's fields from the host's getters. save encodes the fields and writes them as
 * item 1, so serialize and deserialize must keep the same field order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import main.GameCanvas;

public final class SaveData2 {

    private GameCanvas host;
    private boolean loaded;
    private String saveSuffix;
    private String saveKey;
    /**
     * Decides whether the two order codes appear in the record, and adds 1 to limit when true.
     */
    private boolean subscribed;
    private String orderCodeA;
    private String orderCodeB;
    private String messageA;
    private String messageB;
    private String messageC;
    private int baseLimit;
    private int unitCount;
    private int limit;
    /**
     * Cycles from 0 to limit - 1 through advance; a value of 0 makes the next load refresh from
     * the host.
     */
    private int counter;

    public SaveData2(GameCanvas host) {
        this.host = host;
        this.loaded = false;
        this.subscribed = false;
        this.saveSuffix = "99";
        this.saveKey = new StringBuffer("smsdata_d").append(this.saveSuffix).toString();
        this.orderCodeA = null;
        this.orderCodeB = null;
        this.messageA = null;
        this.messageB = null;
        this.messageC = null;
        this.baseLimit = 2;
        this.unitCount = 1;
        this.limit = 3;
        this.counter = 0;
    }

    public final void load(String event, String key) {
        this.saveSuffix = event;
        // Replaces the constructor's key, so save writes under the constructor's key only if it is
        // called before load.
        this.saveKey = new StringBuffer("soldier_n73_d_smsdata").append(this.saveSuffix).toString();
        SaveStore.open(this.saveKey);
        byte[] data = SaveStore.read(1);
        SaveStore.close();
        if (data == null) {
            this.loaded = false;
        } else {
            this.loaded = true;
            this.deserialize(data);
        }

        // A stored record with counter 0 is refreshed just like a missing one; a loaded counter of
        // 2 keeps the stored fields.
        if (this.counter == 0 || !this.loaded) {
            this.host.sendOrder(key);
            this.orderCodeA = this.host.getAppName();
            this.orderCodeB = this.host.getAppId();
            // subscribed follows whether getAppName returned a non-null value.
            if (this.orderCodeA == null) {
                this.subscribed = false;
            } else {
                this.subscribed = true;
            }

            this.messageA = this.host.getCompanyName();
            this.messageB = this.host.getContact();
            this.messageC = this.host.getVersion();
            this.baseLimit = this.host.getAppCode();
            this.unitCount = this.host.getAppType();
            // Example: a baseLimit of 2 gives limit 3 when subscribed and 2 otherwise.
            if (this.subscribed) {
                this.limit = this.baseLimit + 1;
            } else {
                this.limit = this.baseLimit;
            }

            this.counter = 0;
        }
    }

    public final void save() {
        SaveStore.create(this.saveKey, 1);
        SaveStore.write(this.serialize(), 1);
        SaveStore.close();
    }

    /**
     * writeUTF throws on a null string, and the catch then returns only the bytes written before
     * it.
     */
    private byte[] serialize() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            out.writeBoolean(this.subscribed);
            if (this.subscribed) {
                out.writeUTF(this.orderCodeA);
                out.writeUTF(this.orderCodeB);
            }

            out.writeUTF(this.messageA);
            out.writeUTF(this.messageB);
            out.writeUTF(this.messageC);
            out.writeInt(this.baseLimit);
            out.writeInt(this.unitCount);
            out.writeInt(this.limit);
            out.writeInt(this.counter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes.toByteArray();
    }

    /**
     * A short record ends in a caught exception, leaving the unread fields with their earlier
     * values.
     */
    private void deserialize(byte[] data) {
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bytes);

        try {
            this.subscribed = in.readBoolean();
            if (this.subscribed) {
                this.orderCodeA = in.readUTF();
                this.orderCodeB = in.readUTF();
            }

            this.messageA = in.readUTF();
            this.messageB = in.readUTF();
            this.messageC = in.readUTF();
            this.baseLimit = in.readInt();
            this.unitCount = in.readInt();
            this.limit = in.readInt();
            this.counter = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example with limit 3: 0, 1, 2, then back to 0. With a limit of 0 or less, every call returns
     * counter to 0.
     */
    public final void advance() {
        ++this.counter;
        if (this.counter >= this.limit) {
            this.counter = 0;
        }
    }

    public final boolean isSubscribed() {
        return this.subscribed;
    }

    public final String getOrderCodeA() {
        return this.orderCodeA;
    }

    public final String getOrderCodeB() {
        return this.orderCodeB;
    }

    public final String getMessageA() {
        return this.messageA;
    }

    public final String getMessageB() {
        return this.messageB;
    }

    public final String getMessageC() {
        return this.messageC;
    }

    public final int getBaseLimit() {
        return this.baseLimit;
    }

    public final int getUnitCount() {
        return this.unitCount;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final int getCounter() {
        return this.counter;
    }
}
