// Stand-in for the Gensee live-class SDK's room user (id and name; sent to the page by Gson).
package com.gensee.routine;

public class UserInfo {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
