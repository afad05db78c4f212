/*
 * Declares no methods; PullToRefreshView holds one in its listener field.
 */
package vn.me.iwin.ui.views;

public interface RefreshListener {
}
