/*
 * Part of the chat server stand-in (see ChatServer): the account's photo stickers.
 */
package molo.chatserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo stickers ("photo paste", protocol.md §2.7, StickerModel): an account has slots 1..8; a
 * slot holds the key (a timestamp) under which its picture is kept on the file host
 * (my_stickers.php, {@link Store#photoPastes}). 17,2 (ProfileHandlers) lists the slots.
 * <pre>
 *   17,1, b n, b slot*          reserve keys        -> [17,1, 1, b n, (b slot, l key)*]; [17,1, 0, s why] slot taken or out of 1..8
 *   17,11, b n, (b slot, l key)* set the slots      -> [17,11, 1]; [17,11, 0, s why] key not reserved or picture not on the host
 *   17,3, b n, b slot*          clear the slots     -> [17,3, 1]; [17,3, 0, s why] slot empty
 * </pre>
 * Keys reserved by 17,1 wait in {@link Store.User#stickerKeys} until 17,11 sets them.
 */
final class StickerHandlers {

    static final int SLOTS = 8;

    private StickerHandlers() {
    }

    static void register(ChatServer server) {
        server.on("17.1", StickerHandlers::reserve);
        server.on("17.11", StickerHandlers::set);
        server.on("17.3", StickerHandlers::clear);
    }

    static void reserve(Request r) {
        Store.User user = AccountHandlers.user(r);
        List<Integer> slots = slots(r);
        for (int slot : slots) {
            if (user == null || slot < 1 || slot > SLOTS || user.stickerSlots.containsKey(slot)) {
                r.reply(new Wire.Out(17, 1).u8(0).str("slot " + slot + " not free"));
                return;
            }
        }
        Wire.Out out = new Wire.Out(17, 1).u8(1).u8(slots.size());
        for (int slot : slots) {
            long key = r.server.store.now();
            user.stickerKeys.put(slot, key);
            out.u8(slot).i64(key);
        }
        r.reply(out);
    }

    static void set(Request r) {
        Store.User user = AccountHandlers.user(r);
        int n = r.in.u8();
        for (int i = 0; i < n; i++) {
            int slot = r.in.u8();
            long key = r.in.i64();
            Long reserved = user == null ? null : user.stickerKeys.get(slot);
            if (reserved == null || reserved != key || !r.server.store.photoPastes.containsKey(user.moloKey + "/" + key)) {
                r.reply(new Wire.Out(17, 11).u8(0).str("no picture for slot " + slot));
                return;
            }
            user.stickerKeys.remove(slot);
            user.stickerSlots.put(slot, key);
        }
        r.reply(new Wire.Out(17, 11).u8(1));
    }

    static void clear(Request r) {
        Store.User user = AccountHandlers.user(r);
        List<Integer> slots = slots(r);
        for (int slot : slots) {
            if (user == null || !user.stickerSlots.containsKey(slot)) {
                r.reply(new Wire.Out(17, 3).u8(0).str("slot " + slot + " empty"));
                return;
            }
        }
        for (int slot : slots) {
            r.server.store.photoPastes.remove(user.moloKey + "/" + user.stickerSlots.remove(slot));
        }
        r.reply(new Wire.Out(17, 3).u8(1));
    }

    private static List<Integer> slots(Request r) {
        List<Integer> slots = new ArrayList<>();
        for (int n = r.in.u8(); n > 0; n--) {
            slots.add(r.in.u8());
        }
        return slots;
    }
}
