// Stand-in for a sound device on machines without a sound card.
package stubs.sound;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;

/**
 * A clip without audio output. It holds the data it is opened with and runs, from start() or
 * loop(), until stop() or until its frames have played at real-time pace; the position follows
 * the clock. Where the system property {@code stubs.sound.log} names a file, every call of start,
 * loop and stop appends a line: the time in ms, what happened and the clip's frame count. It
 * sends no line events and has no controls.
 */
public class StubClip extends StubLine implements Clip {

	private final StubMixer mixer;
	private AudioFormat format;
	private byte[] data = new byte[0];
	private int frameLength;
	private boolean open;

	private boolean running;
	/** The position while stopped; while running, the position it started from */
	private long position;
	private long startNanos;
	/** Loops left while running: 0, a count or LOOP_CONTINUOUSLY */
	private int loops;
	private int loopStart;
	private int loopEnd = -1;

	StubClip(final StubMixer mixer) {
		this.mixer = mixer;
	}

	@Override
	public synchronized void open(final AudioFormat format, final byte[] data, final int offset, final int bufferSize) {
		if (open) {
			throw new IllegalStateException("Clip is already open");
		}
		this.format = format;
		this.frameLength = bufferSize / format.getFrameSize();
		this.data = new byte[frameLength * format.getFrameSize()];
		System.arraycopy(data, offset, this.data, 0, this.data.length);
		position = 0;
		loopStart = 0;
		loopEnd = -1;
		open = true;
		mixer.opened(this);
	}

	@Override
	public void open(final AudioInputStream stream) throws IOException {
		final byte[] bytes = stream.readAllBytes();
		open(stream.getFormat(), bytes, 0, bytes.length);
	}

	@Override
	public void open() {
		throw new IllegalArgumentException("A clip opens with its data");
	}

	@Override
	public synchronized void close() {
		if (open) {
			running = false;
			open = false;
			data = new byte[0];
			mixer.closed(this);
		}
	}

	@Override
	public synchronized boolean isOpen() {
		return open;
	}

	@Override
	public void start() {
		synchronized (this) {
			update();
			if (open && !running) {
				run(0);
			}
		}
		log("start");
	}

	@Override
	public void loop(final int count) {
		synchronized (this) {
			update();
			if (open) {
				position = getLongFramePosition();
				run(count);
			}
		}
		log("loop");
	}

	@Override
	public void stop() {
		synchronized (this) {
			update();
			if (running) {
				position = getLongFramePosition();
				running = false;
			}
		}
		log("stop");
	}

	private void run(final int count) {
		loops = count;
		startNanos = System.nanoTime();
		running = true;
	}

	/** @return the last frame of the loop */
	private int end() {
		return (loopEnd < 0) ? frameLength - 1 : loopEnd;
	}

	/** @return frames played since start or loop */
	private long elapsed() {
		return (long) ((System.nanoTime() - startNanos) * (double) format.getFrameRate() / 1e9);
	}

	/** @return the position after playing the frames from where it started, at most the end */
	private long positionAfter(final long frames) {
		long result = position + frames;
		final long end = end();
		if (loops != 0 && position <= end && result > end) {
			final long length = end - loopStart + 1;
			final long beyond = result - end - 1;
			if (loops == LOOP_CONTINUOUSLY || beyond / length < loops) {
				return loopStart + beyond % length;
			}
			result -= loops * length;
		}
		return Math.min(result, frameLength);
	}

	/** Stops a clip that has played to its end. */
	private void update() {
		if (running && positionAfter(elapsed()) >= frameLength) {
			running = false;
			position = frameLength;
		}
	}

	@Override
	public synchronized boolean isRunning() {
		update();
		return running;
	}

	@Override
	public boolean isActive() {
		return isRunning();
	}

	@Override
	public synchronized long getLongFramePosition() {
		update();
		return running ? positionAfter(elapsed()) : position;
	}

	@Override
	public int getFramePosition() {
		return (int) getLongFramePosition();
	}

	@Override
	public long getMicrosecondPosition() {
		return (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
	}

	@Override
	public synchronized void setFramePosition(final int frames) {
		update();
		position = Math.max(0, Math.min(frames, frameLength));
		startNanos = System.nanoTime();
	}

	@Override
	public void setMicrosecondPosition(final long microseconds) {
		setFramePosition((int) (microseconds * format.getFrameRate() / 1e6));
	}

	@Override
	public synchronized void setLoopPoints(final int start, final int end) {
		if (start < 0 || start >= frameLength || end >= frameLength || (end >= 0 && end < start)) {
			throw new IllegalArgumentException("Bad loop points " + start + ".." + end);
		}
		loopStart = start;
		loopEnd = end;
	}

	@Override
	public synchronized int getFrameLength() {
		return open ? frameLength : AudioSystem.NOT_SPECIFIED;
	}

	@Override
	public synchronized long getMicrosecondLength() {
		return open ? (long) (frameLength * 1e6 / format.getFrameRate()) : AudioSystem.NOT_SPECIFIED;
	}

	@Override
	public void drain() {
		while (isRunning()) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException exc) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	@Override
	public void flush() {
	}

	@Override
	public synchronized AudioFormat getFormat() {
		return format;
	}

	@Override
	public synchronized int getBufferSize() {
		return data.length;
	}

	@Override
	public int available() {
		return 0;
	}

	@Override
	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	@Override
	public Line.Info getLineInfo() {
		return StubMixer.CLIP_INFO;
	}

	/** Appends "time what frames" to the file named by stubs.sound.log, if any. */
	private void log(final String what) {
		final String file = System.getProperty("stubs.sound.log");
		if (null != file) {
			final String line = System.currentTimeMillis() + " " + what + " " + frameLength + System.lineSeparator();
			synchronized (StubClip.class) {
				try {
					Files.write(Paths.get(file), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				} catch (IOException exc) {
					throw new UncheckedIOException(exc);
				}
			}
		}
	}
}
