// Stand-in for a sound device on machines without a sound card.
package stubs.sound;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

/**
 * A mixer offering any number of {@link StubClip}s in any format. Its source lines are the open
 * clips in the order they were opened. It sends no line events.
 */
public class StubMixer extends StubLine implements Mixer {

	private static final Mixer.Info INFO = new Mixer.Info("Stub sound", "stubs", "Stand-in without audio output", "1") {
	};
	static final DataLine.Info CLIP_INFO = new DataLine.Info(Clip.class, null);

	private final List<StubClip> openClips = new ArrayList<StubClip>();
	private boolean open;

	synchronized void opened(final StubClip clip) {
		openClips.add(clip);
	}

	synchronized void closed(final StubClip clip) {
		openClips.remove(clip);
	}

	@Override
	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	@Override
	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { CLIP_INFO };
	}

	@Override
	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[0];
	}

	@Override
	public Line.Info[] getSourceLineInfo(final Line.Info info) {
		return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
	}

	@Override
	public Line.Info[] getTargetLineInfo(final Line.Info info) {
		return new Line.Info[0];
	}

	@Override
	public boolean isLineSupported(final Line.Info info) {
		// Any requested class that Clip is assignable to, such as Line, DataLine or Clip, is
		// accepted whatever format or buffer size the info names; unlike a sound card's mixer,
		// which may refuse a format it cannot play, this stub never checks the format.
		return info.getLineClass().isAssignableFrom(Clip.class);
	}

	@Override
	public Line getLine(final Line.Info info) {
		if (!isLineSupported(info)) {
			throw new IllegalArgumentException("Only clips: " + info);
		}
		return new StubClip(this);
	}

	@Override
	public int getMaxLines(final Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	@Override
	public synchronized Line[] getSourceLines() {
		return openClips.toArray(new Line[0]);
	}

	@Override
	public Line[] getTargetLines() {
		return new Line[0];
	}

	@Override
	public void synchronize(final Line[] lines, final boolean maintainSync) {
		throw new IllegalArgumentException("No synchronization");
	}

	@Override
	public void unsynchronize(final Line[] lines) {
	}

	@Override
	public boolean isSynchronizationSupported(final Line[] lines, final boolean maintainSync) {
		return false;
	}

	@Override
	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	@Override
	public synchronized void open() {
		open = true;
	}

	@Override
	public synchronized void close() {
		open = false;
	}

	@Override
	public synchronized boolean isOpen() {
		return open;
	}
}
