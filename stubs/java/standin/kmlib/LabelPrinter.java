// Stand-in for a Bluetooth label printer (the T20 and T10 models the label printer library prints
// to): it reads what the library sends over the serial link, answers the status and progress
// replies, and keeps every page it printed as a bitmap. The host (tests, examples) hands it the two
// ends of the link; it knows nothing of Bluetooth.
//
// T20: status query 10 04 01 -> 1E 02 <status> 00 (0 ready, 1 no paper); cancel 10 05 01 ->
// 1E 05 00; a page is the header 17 <heightL> <heightH> <blankL> <blankH> <lineBytes> <threshold>
// <gap> <copies> <len0..len3>, then len bytes of rows (15 01 empty, 16 <n> <n bytes>), then 0C; it
// is answered 1E 01 <pages printed so far> once printed, or with a status reply when there is no
// paper.
// T10: frames AA <cmd> <len> <data> <xor of cmd, len and data>, answered BB <cmd> 01 <code> <xor>:
// 70 (status), 20 (page start: width in bytes, height and gap in dots, 2 bytes each, low first),
// 22 (one row), 21 (print: code 0 once printed, 0x23 without paper).
package standin.kmlib;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.List;

public final class LabelPrinter {
    public final String name;
    public final String address;
    /** "T10" or "T20", from the name */
    public final String model;

    private volatile boolean answering = true;
    private volatile boolean paper = true;
    private final List<Bitmap> pages = new ArrayList<>();
    private int connections = 0;

    public LabelPrinter(String name, String address) {
        this.name = name;
        this.address = address;
        this.model = name.toUpperCase().contains("T10") ? "T10" : "T20";
    }

    /** false: the printer still reads everything but answers nothing */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** false: pages are refused with the no-paper status */
    public void setPaper(boolean paper) {
        this.paper = paper;
    }

    public synchronized List<Bitmap> getPages() {
        return new ArrayList<>(pages);
    }

    public synchronized int getConnections() {
        return connections;
    }

    /**
     * Serves one connection for whichever printer speaks what the host sends first (a T10 frame
     * starts with 0xAA, anything else is T20); returns when the host closes its end.
     */
    public static void serveConnection(List<LabelPrinter> printers, InputStream fromHost, OutputStream toHost) throws IOException {
        PushbackInputStream in = new PushbackInputStream(fromHost, 1);
        int first = read(in);
        if (first < 0)
            return;
        in.unread(first);
        String model = first == 0xAA ? "T10" : "T20";
        for (LabelPrinter printer : printers) {
            if (printer.model.equals(model)) {
                printer.serve(in, toHost);
                return;
            }
        }
        while (read(in) >= 0) {
            // no printer of that model: the bytes go nowhere
        }
    }

    /** Serves one connection of this printer until the host closes its end. */
    public void serve(InputStream in, OutputStream out) throws IOException {
        synchronized (this) {
            connections++;
        }
        try {
            if (model.equals("T10"))
                serveT10(in, out);
            else
                serveT20(in, out);
        } catch (EndOfLink e) {
            // the host closed the link
        }
    }

    private static final class EndOfLink extends IOException {
    }

    /**
     * One byte from the host. A Java pipe reports "Write end dead" while the thread that last
     * wrote has ended and nothing is waiting, though the host may still write from another thread:
     * that is waited out.
     */
    private static int read(InputStream in) throws IOException {
        while (true) {
            try {
                return in.read();
            } catch (InterruptedIOException e) {
                throw e;
            } catch (IOException e) {
                String m = String.valueOf(e.getMessage());
                if (!m.contains("Write end dead") && !m.contains("Pipe broken"))
                    throw e;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ie) {
                    throw new InterruptedIOException();
                }
            }
        }
    }

    private static int next(InputStream in) throws IOException {
        int b = read(in);
        if (b < 0)
            throw new EndOfLink();
        return b;
    }

    private void reply(OutputStream out, int... bytes) throws IOException {
        if (!answering)
            return;
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            data[i] = (byte) bytes[i];
        out.write(data);
        out.flush();
    }

    // ------------------------------------------------------------------ T20

    private void serveT20(InputStream in, OutputStream out) throws IOException {
        while (true) {
            int b = read(in);
            if (b < 0)
                return;
            if (b == 0x10) {
                int group = next(in), fn = next(in);
                if (group == 0x04)
                    reply(out, 0x1E, 0x02, paper ? 0 : 1, 0);
                else if (group == 0x05 && fn == 0x01)
                    reply(out, 0x1E, 0x05, 0);
            } else if (b == 0x17) {
                readT20Page(in, out);
            }
            // anything else is a command this printer does not answer
        }
    }

    private void readT20Page(InputStream in, OutputStream out) throws IOException {
        int[] h = new int[12];
        for (int i = 0; i < h.length; i++)
            h[i] = next(in);
        int rows = h[0] | h[1] << 8;
        int blank = h[2] | h[3] << 8;
        int lineBytes = h[4];
        int copies = Math.max(1, h[7]);
        long len = h[8] | h[9] << 8 | h[10] << 16 | (long) h[11] << 24;
        Bitmap page = Bitmap.createBitmap(Math.max(1, lineBytes * 8), Math.max(1, blank + rows), Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        int y = blank;
        long read = 0;
        while (read < len) {
            int op = next(in);
            int n = next(in);
            read += 2;
            if (op == 0x16) {
                for (int i = 0; i < n; i++, read++)
                    setByte(page, i, y, next(in));
            } else if (op != 0x15) {
                return; // not a row: the page is dropped
            }
            y++;
        }
        if (next(in) != 0x0C)
            return;
        if (!paper) {
            reply(out, 0x1E, 0x02, 1, 0);
            return;
        }
        for (int c = 0; c < copies; c++)
            reply(out, 0x1E, 0x01, addPage(page) & 0xFF);
    }

    // ------------------------------------------------------------------ T10

    private void serveT10(InputStream in, OutputStream out) throws IOException {
        Bitmap page = null;
        int y = 0;
        while (true) {
            int lead = read(in);
            if (lead < 0)
                return;
            if (lead != 0xAA)
                continue;
            int cmd = next(in), len = next(in);
            int[] data = new int[len];
            int x = cmd ^ len;
            for (int i = 0; i < len; i++) {
                data[i] = next(in);
                x ^= data[i];
            }
            if ((x & 0xFF) != next(in))
                continue; // a damaged frame is ignored
            switch (cmd) {
                case 0x70:
                    replyT10(out, cmd, paper ? 0 : 0x23);
                    break;
                case 0x20:
                    int widthBytes = data[0] | data[1] << 8, height = data[2] | data[3] << 8;
                    page = Bitmap.createBitmap(Math.max(1, widthBytes * 8), Math.max(1, height), Bitmap.Config.ARGB_8888);
                    page.eraseColor(Color.WHITE);
                    y = 0;
                    break;
                case 0x22:
                    if (page != null && y < page.getHeight()) {
                        for (int i = 0; i < len && i * 8 < page.getWidth(); i++)
                            setByte(page, i, y, data[i]);
                        y++;
                    }
                    break;
                case 0x21:
                    if (page == null || !paper) {
                        replyT10(out, cmd, page == null ? 0x0a : 0x23);
                    } else {
                        addPage(page);
                        page = null;
                        replyT10(out, cmd, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void replyT10(OutputStream out, int cmd, int code) throws IOException {
        reply(out, 0xBB, cmd, 1, code, cmd ^ 1 ^ code);
    }

    // ------------------------------------------------------------------ pages

    private synchronized int addPage(Bitmap page) {
        pages.add(page);
        return pages.size();
    }

    /** Sets the 8 dots of one row byte, high bit leftmost. */
    private static void setByte(Bitmap page, int index, int y, int bits) {
        if (y >= page.getHeight())
            return;
        for (int k = 0; k < 8; k++) {
            int x = index * 8 + k;
            if ((bits & (0x80 >> k)) != 0 && x < page.getWidth())
                page.setPixel(x, y, Color.BLACK);
        }
    }
}
