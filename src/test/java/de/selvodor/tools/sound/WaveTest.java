/*
 * Checks the wave building blocks that sounds are rendered from: note frequencies of the default
 * tuning, a sine whose pitch follows a semitone wave, linear and attack-decay-sustain-release
 * envelopes, concatenated parts and rendering to 16-bit samples. The waves are sampled by getValue
 * at times in seconds; DynamicSoundMonoWaveCreator supplies the sample rate and turns a Sound of a
 * wave and a length into an AudioInputStream.
 */
package de.selvodor.tools.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class WaveTest {

	private final DynamicSoundMonoWaveCreator creator = new DynamicSoundMonoWaveCreator();

	@Test
	void notesAreInEqualTemperamentWithA1At440() {
		final Tuning tuning = Tuning.defaultTuning();
		// A1 is 440 Hz and A0 an octave below; C1 is nine semitones below A1: 440 × 2^(-9/12) ≈
		// 261.626.
		assertEquals(440.0, tuning.getFrequency(Note.get("A1")), 1e-9);
		assertEquals(220.0, tuning.getFrequency(Note.get("A0")), 1e-9);
		assertEquals(261.626, tuning.getFrequency(Note.get("C1")), 1e-3);
		assertEquals(277.183, tuning.getFrequency(Note.get("C#1")), 1e-3);
		assertEquals(tuning.getFrequency(Note.get("F1")), tuning.getFrequency(Note.get("E#1")), 1e-9);
		assertEquals(493.883, tuning.getFrequency(Note.get("B1")), 1e-3);
		// H is not accepted as a note name.
		assertThrows(IllegalArgumentException.class, () -> Note.get("H1"));
	}

	@Test
	void pitchShiftsBySemitonesAndSweepsWithoutJumps() {
		final double rate = creator.getSampleRate();
		// A constant shift of 12 semitones doubles 220 Hz to 440 Hz.
		final SinusWave octaveUp = new SinusWave(creator, 220.0, new ConstantWave(12.0));
		for (int idx = 0; idx < 1000; idx++) {
			assertEquals(Math.sin(2 * Math.PI * 440.0 * idx / rate), octaveUp.getValue(idx / rate), 1e-6);
		}
		// the dot sound's sweep: a step between samples never exceeds that of the highest frequency
		final SinusWave sweep = new SinusWave(creator, 440.0, new EnvelopeWave(creator, 0.12, -5.0, 5.0));
		// The sweep goes from -5 to +5 semitones over 0.12 s, so its top is 440 × 2^(5/12) ≈ 587.3
		// Hz; a sine changes by at most its phase step 2π·f/rate per sample, with 0.1% slack.
		final double maxStep = 2 * Math.PI * 440.0 * Math.pow(2, 5 / 12.0) / rate;
		double last = sweep.getValue(0.0);
		for (int idx = 1; idx < 0.12 * rate; idx++) {
			final double value = sweep.getValue(idx / rate);
			assertTrue(Math.abs(value - last) <= maxStep * 1.001, "jump at sample " + idx);
			last = value;
		}
	}

	@Test
	void envelopesRiseDecaySustainAndRelease() {
		// Falls linearly from 4 to 0 over 2 s: at 1.5 s, 4 - 1.5 × 2 = 1; later it stays 0.
		final EnvelopeWave line = new EnvelopeWave(creator, 2.0, 4.0, 0.0);
		assertEquals(4.0, line.getValue(0.0), 1e-9);
		assertEquals(1.0, line.getValue(1.5), 1e-9);
		assertEquals(0.0, line.getValue(3.0), 1e-9);
		// as the fruit sound's second part: begins at song time 0.25
		final EnvelopeWave adsr = new EnvelopeWave(new EnvelopeWave.Parameters(creator, 0.25, 0.03, 0.02, 0.1, 0.05, 0.0, 0.1, 0.05));
		// Zero before 0.25, rising to 0.1 at 0.28, falling to 0.05 by 0.30, holding to 0.40,
		// reaching 0 at 0.45.
		final double[][] expected = { { 0.2, 0.0 }, { 0.265, 0.05 }, { 0.28, 0.1 }, { 0.29, 0.075 }, { 0.3, 0.05 },
				{ 0.39, 0.05 }, { 0.425, 0.025 }, { 0.45, 0.0 }, { 0.9, 0.0 } };
		for (double[] timeAndValue : expected) {
			assertEquals(timeAndValue[1], adsr.getValue(timeAndValue[0]), 1e-9, "at " + timeAndValue[0]);
		}
	}

	@Test
	void concatenatedPartsGetTheSongTimeAndSilenceFollows() {
		// Its value equals the time in seconds, so it shows which time a part is given.
		final MonoWave time = new EnvelopeWave(creator, 10.0, 0.0, 10.0);
		final ConcatWave concat = new ConcatWave(creator, new ConcatWave.Part[] {
				new ConcatWave.Part(new ConstantWave(-1.0), 0.5), new ConcatWave.Part(time, 0.5) });
		assertEquals(-1.0, concat.getValue(0.25), 1e-9);
		// At 0.75, 0.25 s into the second part, the value is 0.75: the part gets song time, not
		// its own.
		assertEquals(0.75, concat.getValue(0.75), 1e-9);
		assertEquals(0.0, concat.getValue(1.0), 1e-9);
	}

	@Test
	void renderingClipsToFullScale() throws IOException {
		final MonoWave loud = new ConcatWave(creator, new ConcatWave.Part[] { new ConcatWave.Part(new ConstantWave(2.0), 0.5),
				new ConcatWave.Part(new ConstantWave(-0.5), 0.5) });
		// One second gives 22050 frames of two bytes.
		final byte[] data = creator.toAudioInputStream(new DynamicSoundMonoWaveCreator.Sound(loud, 1.0)).readAllBytes();
		assertEquals(2 * 22050, data.length);
		// 2.0 is clipped to full scale, and -0.5 × 32767 = -16383.5 ends up as -16383.
		assertEquals(Short.MAX_VALUE, (short) ((data[0] & 0xff) | (data[1] << 8)));
		assertEquals(-16383, (short) ((data[data.length - 2] & 0xff) | (data[data.length - 1] << 8)));
	}
}
