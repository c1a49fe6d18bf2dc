// Stand-in for play-services' api Result (type only).
package model;

public interface Result {
}
