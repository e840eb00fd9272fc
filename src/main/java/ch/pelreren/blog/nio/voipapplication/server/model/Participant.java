/*
 * Holds one connected VoIP user: its name, its socket channel, a random session id and the call it
 * is in, if any; addToCall links both sides, while removeFromCall clears only this side.
 */
package ch.pelreren.blog.nio.voipapplication.server.model;

import java.nio.channels.SocketChannel;
import java.util.UUID;

/**
 * A participant in a VoIP conversation.
 */
public class Participant {
    private String name;
    /**
     * A fresh random UUID is drawn for each instance and never changes.
     */
    private String sessId = UUID.randomUUID().toString();
    private SocketChannel channel;
    private Call call;

    public Participant(String name, SocketChannel channel) {
        this.name = name;
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public String getSessId() {
        return sessId;
    }

    public SocketChannel getChannel(){
        return channel;
    }

    /**
     * The participant's own reference is set before the call is told about it.
     */
    public void addToCall(Call call) {
        this.call = call;
        call.addParticipant(this);
    }

    public Call getCall() {
        return call;
    }

    public void removeFromCall() {
        call = null;
    }
}
