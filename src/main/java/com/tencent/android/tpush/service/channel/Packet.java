/*
 * Models one push-channel message: a typed JCE body bound for a session. The type comes from the
 * caller or from the body's class, and encode writes type, flag and, for non-heartbeats, the
 * serialised body. Ids come from a shared counter that starts at a random value.
 */
package com.tencent.android.tpush.service.channel;

import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.android.tpush.service.channel.codec.PacketWriter;
import com.tencent.android.tpush.service.channel.typecode.TypeCodeResolver;

import java.util.Random;

public class Packet {
    /**
     * Shared by all packets; each nextId pre-increments it, so ids are consecutive from a random
     * start.
     */
    private static int sIdSeed = new Random().nextInt();
    public JceStruct body;
    /**
     * Long.MAX_VALUE here and in retryTime means no limit until a caller sets one.
     */
    public long expireTime = Long.MAX_VALUE;
    private int packetId;
    public long retryTime = Long.MAX_VALUE;
    public Session target;
    private short type;

    public Packet(JceStruct body, Session target) {
        // The body must be non-null, since its class selects the type code.
        this.type = TypeCodeResolver.resolve(body.getClass());
        this.body = body;
        this.target = target;
    }

    public Packet(short type, JceStruct body, Session target) {
        this.type = type;
        this.body = body;
        this.target = target;
    }

    public void encode(PacketWriter writer) {
        writer.writeType(this.type);
        // the low 7 bits of the type hold the command; 7 is a heartbeat without body
        switch (this.type & 0x7f) {
            case 7:
                // Heartbeats get flag 20 and no body; all other types get flag 1 and a UTF-8 JCE
                // body.
                writer.writeFlag((short) 20);
                break;
            default:
                writer.writeFlag((short) 1);
                JceOutputStream jos = new JceOutputStream();
                jos.setServerEncoding("UTF-8");
                this.body.writeTo(jos);
                writer.writeBody(jos.toByteArray());
                break;
        }
    }

    public boolean isHeartbeat() {
        // Uses the same mask as encode, so type 0x87 also counts: 0x87 & 0x7f is 7.
        return (this.type & 0x7f) == 7;
    }

    public int nextId() {
        this.packetId = ++sIdSeed;
        return this.packetId;
    }

    /**
     * Returns 0 until nextId has been called.
     */
    public int getId() {
        return this.packetId;
    }

    public String toString() {
        if (this.body == null) {
            return "null";
        }
        return this.body.getClass().getSimpleName() + ":" + this.body + ", " + this.target;
    }
}
