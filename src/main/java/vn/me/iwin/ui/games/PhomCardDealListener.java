/*
 * Reorders the PhomBoardActivity's hand from a packet of encoded cards plus the index of the moved
 * card, but only while the activity waits for the next round and is not finished. Each card keeps
 * its mode, unused slots are blanked, and the card at the index is dropped as the held card before
 * the hand is redrawn.
 */
package vn.me.iwin.ui.games;

import vn.me.iwin.policy.PacketListener;

final class PhomCardDealListener implements PacketListener {
	private PhomBoardActivity activity;

	PhomCardDealListener(PhomBoardActivity phomBoardActivity) {
		activity = phomBoardActivity;
	}

	@Override
	public final void onPacketReceived(byte[] data, int position) {
		if (!activity.waitingNextRound || activity.finished) {
			return;
		}
		int cardModes[] = new int[10];
		if (data == null || data.length > cardModes.length || data.length > activity.hand.length
				|| position < 0 || position >= activity.hand.length) {
			return;
		}
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < activity.hand.length; j++) {
				// Cards match by encoded byte; a byte found nowhere in the hand leaves mode 0 for
				// that place.
				if (data[i] != activity.hand[j].encode()) {
					continue;
				}
				cardModes[i] = activity.hand[j].mode;
				// The dragged card's old place, where a refused move puts it back.
				if (i == position) {
					activity.heldSlot = j;
				}
				break;
			}

		}

		vn.me.iwin.model.Slot slot = new vn.me.iwin.model.Slot((byte) -1, (byte) 0);
		for (int i = 0; i < data.length; i++) {
			// rebuild the hand in the given order, keeping each card's mode
			activity.hand[i] = new vn.me.iwin.model.Slot((byte) slot.decode(data[i]), (byte) 0);
			activity.hand[i].mode = (byte) cardModes[i];
		}

		for (int i = data.length; i < 10; i++) {
			activity.hand[i] = new vn.me.iwin.model.Slot((byte) -1, (byte) 0);
		}

		activity.cursor = position;
		activity.heldCard = activity.hand[position];
		PhomBoardActivity.dropHeldCard(activity);
		activity.refreshHand();
	}
}
