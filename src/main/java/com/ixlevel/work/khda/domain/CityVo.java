package com.ixlevel.work.khda.domain;

/**
 * A province, city or area from the local city database: its id and name.
 */
public class CityVo {
    private int id;
    private String name;

    public CityVo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The spinner adapters show this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
