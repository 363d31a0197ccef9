package ir.ralvetec.axeplus.model;

public class Picture {
    public String path;
    public String name;
}
