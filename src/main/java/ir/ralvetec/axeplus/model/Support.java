package ir.ralvetec.axeplus.model;

import java.util.List;

/**
 * A support request; closed is 1 once support has closed it.
 */
public class Support {
    public long id;
    public String title;
    public int closed;
    public int messagesNumber;
    public boolean lastMessagesIsSupport;
    public List<Message> messages;
}
