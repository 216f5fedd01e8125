/*
 * Mutable holder for one text string, which stays null until assigned.
 */
package models;

public class Label {
    public String text;
}
