package ch.pelreren.blog.nio.voipapplication.server.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A VoIP conversation between participants.
 */
public class Call {
    private List<Participant> participants = new ArrayList<Participant>();

    public void addParticipant(Participant p) {
        participants.add(p);
    }

    /**
     * Drops the participant from this call and clears its side of the link too.
     */
    public void removeParticipant(Participant p) {
        // Both sides of the link are cleared even when p was not in the list.
        participants.remove(p);
        p.removeFromCall();
    }

    /**
     * @return true once fewer than two participants remain
     */
    public boolean isFinished() {
        // With two participants, removing either one finishes the call.
        return participants.size() < 2;
    }

    public List<Participant> getParticipants() {
        return participants;
    }
}
