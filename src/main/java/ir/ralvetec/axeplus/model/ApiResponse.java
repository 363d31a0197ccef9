package ir.ralvetec.axeplus.model;

/**
 * The envelope of every server answer: status, a message for the user and the payload.
 */
public class ApiResponse<T> {
    public boolean status;
    public String message;
    public T data;
}
