package ir.ralvetec.axeplus.model;

public class User {
    public long id;
    public String name;
    public String phone;
}
