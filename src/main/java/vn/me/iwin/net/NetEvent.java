/*
 * Plain mutable event record: a type code, two ints and a payload.
 */
package vn.me.iwin.net;

public final class NetEvent {
    public int type;
    public int arg1;
    public int arg2;
    public Object data;
}
