package vn.me.iwin.net;

// Marker interface with no methods
public interface Marker {
}
