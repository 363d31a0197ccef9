package ir.ralvetec.axeplus.model;

public class PlanDetails {
    public int floors;
    public int units;
    public int bedRooms;
    public int garages;
}
