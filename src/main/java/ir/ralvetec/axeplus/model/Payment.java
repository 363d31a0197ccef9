package ir.ralvetec.axeplus.model;

/**
 * The payment gate's address that the user is sent to.
 */
public class Payment {
    public String url;
}
