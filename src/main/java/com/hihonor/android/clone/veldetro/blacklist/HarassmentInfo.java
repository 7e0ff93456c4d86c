package com.hihonor.android.clone.veldetro.blacklist;

/**
 * A blocked number with the name of the iPhone contact that holds it (written as JSON for the restore).
 */
public class HarassmentInfo {
    private String number;
    private String firstName;
    private String lastName;
    private String middleName;
    private String fullName;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
