package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Circle (play-services-maps): a circle the map keeps, never drawn.
 * getCenter, getStrokeColor and isVisible are how it is seen.
 */
public final class Circle {
    private final LatLng center;
    private final double radius;
    private final int strokeColor;
    private boolean visible = true;

    public Circle(CircleOptions options) {
        center = options.getCenter();
        radius = options.getRadius();
        strokeColor = options.getStrokeColor();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
