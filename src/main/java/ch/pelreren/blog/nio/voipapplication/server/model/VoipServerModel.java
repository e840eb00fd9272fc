/*
 * Keeps the server's calls and participants in static synchronized collections shared by every
 * instance; addCall registers a call and links its two participants to it.
 */
package ch.pelreren.blog.nio.voipapplication.server.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VoipServerModel {
    /** to be synch'd */
    protected static List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    /** to be synch'd */
    protected static final Set<Participant> participants = Collections.synchronizedSet(new HashSet<Participant>());

    public void removeCall(Call call){
        calls.remove(call);
    }

    public void removeParticipant(Participant p){
        participants.remove(p);
    }

    public void addParticipant(Participant p){
        participants.add(p);
    }

    /**
     * Linear scan returning the first name match, or null when none matches.
     */
    public Participant findParticipant(String name){
        for(Participant p : participants){
            if(p.getName().equals(name)){
                return p;
            }
        }
        return null;
    }

    public void addCall(Call call, Participant caller, Participant callee){
        calls.add(call);
        caller.addToCall(call);
        callee.addToCall(call);
    }




}
