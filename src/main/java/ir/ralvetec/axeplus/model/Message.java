package ir.ralvetec.axeplus.model;

/**
 * One message of a support request; isSupport marks support's answers.
 */
public class Message {
    public String body;
    public boolean isSupport;
}
