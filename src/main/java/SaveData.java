class SaveData {
    String label;
    int count;
    byte kind;
    byte level;
    byte mode;
    short sequence;
}
