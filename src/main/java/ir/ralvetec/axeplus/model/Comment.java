package ir.ralvetec.axeplus.model;

public class Comment {
    public String name;
    public String body;
}
