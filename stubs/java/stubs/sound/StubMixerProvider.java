// Stand-in for a sound device on machines without a sound card.
package stubs.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Offers the one {@link StubMixer} to Java Sound (registered in META-INF/services).
 */
public class StubMixerProvider extends MixerProvider {

	private static final StubMixer MIXER = new StubMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER.getMixerInfo() };
	}

	@Override
	public Mixer getMixer(final Mixer.Info info) {
		if (MIXER.getMixerInfo().equals(info)) {
			return MIXER;
		}
		throw new IllegalArgumentException("Not offered here: " + info);
	}
}
