/*
 * Synthesises the sound effects for game events and caches one clip per event. The first findSound
 * or init call runs createSound for every Game.Event, keeps a clip only for events that produce a
 * stream, and then maps EATING_FRUIT to the ghost sound's clip. createSound picks a generator by
 * event and renders the wave tree it returns through a fresh DynamicSoundMonoWaveCreator into an
 * AudioInputStream. Each generator combines tone waves with envelopes, modulators and
 * concatenations, and gives the sound a length that matches the time spans of its parts.
 */
package de.selvodor.pacman.gui;

import de.selvodor.pacman.logic.Game;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.gui.ApplicationSounds;
import de.selvodor.tools.sound.AddedWave;
import de.selvodor.tools.sound.AmplitudeModulationWave;
import de.selvodor.tools.sound.ConcatWave;
import de.selvodor.tools.sound.ConstantWave;
import de.selvodor.tools.sound.DynamicSoundMonoWaveCreator;
import de.selvodor.tools.sound.EnvelopeWave;
import de.selvodor.tools.sound.MonoWave;
import de.selvodor.tools.sound.MultipliedWave;
import de.selvodor.tools.sound.Note;
import de.selvodor.tools.sound.SinusWave;
import de.selvodor.tools.sound.SoundClip;
import de.selvodor.tools.sound.SquareWave;
import de.selvodor.tools.sound.TriangleWave;
import de.selvodor.tools.sound.Tuning;

import java.util.HashMap;

import javax.sound.sampled.AudioInputStream;

/**
 * The sound configuration for the pacman application.
 */
public class PacmanSounds extends ApplicationSounds {
	
	/**
	 * Null until init fills it; afterwards it maps events to clips and has no entry for silent
	 * events.
	 */
	private HashMap<Game.Event, SoundClip> sounds;

	public PacmanSounds(final ResourceFinder resources) {
		super(resources);
	}

	@Override
	public SoundClip findSound(Object event ) {
		// Safe to call each time: after the first call init returns at once because the map is
		// set.
		init();
		return sounds.get( event );
	}

	@Override
	public void init() {
		if ( null == sounds ) {
			final HashMap<Game.Event, SoundClip> result = new HashMap<Game.Event, SoundClip>();
			for ( Game.Event event: Game.Event.values() ) {
				final AudioInputStream stream = createSound( event );
				SoundClip soundClip = null;
				// Events without a generator give a null stream and get no map entry, so findSound
				// returns null for them.
				if ( null != stream ) {
					soundClip = new SoundClip( stream );
				}
				if ( null != soundClip ) {
					result.put(event, soundClip );
				}
			}
			// eating a fruit sounds like eating a ghost
			result.put( Game.Event.EATING_FRUIT, result.get( Game.Event.EATING_GHOST ) );
			this.sounds = result;
		}
	}

	/**
	 * Creates the sound for the given event, or null if it has none.
	 */
	@Override
	public AudioInputStream createSound( final Object event ) {
		AudioInputStream result = null;
		DynamicSoundMonoWaveCreator.Sound sound = null;
        // A fresh factory per call; the waves are built with it and the same factory renders them
        // below.
        final DynamicSoundMonoWaveCreator soundFactory = new DynamicSoundMonoWaveCreator();
		// The cast means an event that is not a Game.Event throws ClassCastException, and a null
		// event throws NullPointerException at the switch.
		switch ( (Game.Event) event ) {
		// Only these six events have generators; every other event falls to default and yields
		// null.
		case GAME_STARTED: sound = createGameStartedSound( soundFactory ); break;
		case EATING_DOT: sound = createEatingDotSound( soundFactory ); break;
		case EATING_PILL: sound = createEatingPillSound( soundFactory ); break;
		case FRUIT_ENTERED: sound = createFruitEnteredSound( soundFactory ); break;
		case EATING_GHOST: sound = createEatingGhostSound( soundFactory ); break;
		case LIFE_LOST: sound = createLifeLostSound( soundFactory ); break;
		default: break;
		}
		if ( null != sound ) {
			result = soundFactory.toAudioInputStream( sound );
		}
		return result;
	}

	/**
	 * An A1 triangle whose pitch is modulated by the sum of a slow sine and an envelope, with a
	 * second envelope shaping its volume; the envelopes use the same 2.0 as the sound's length.
	 */
	private static DynamicSoundMonoWaveCreator.Sound createLifeLostSound( final DynamicSoundMonoWaveCreator soundFactory ) {
		final Tuning tuning = Tuning.defaultTuning();
        final EnvelopeWave freq =  new EnvelopeWave( soundFactory, 2.0, 4.0, 0.0 );
        MonoWave sinfreq = new SinusWave( soundFactory, 2.0 );
        final AddedWave sinus = new AddedWave( soundFactory, sinfreq, 1.0, freq, 1.0 );
        final EnvelopeWave volume = new EnvelopeWave( soundFactory, 2.0, 0.0, -1.0 );
        final MonoWave tria = new TriangleWave( soundFactory, tuning.getFrequency( Note.get( "A1" ) ), sinus );
        final MonoWave ampA = new AmplitudeModulationWave( soundFactory, tria, 1.0, volume );
        return new DynamicSoundMonoWaveCreator.Sound( ampA, 2.0 );
	}

	/**
	 * A short A1 sine whose pitch and volume follow two envelopes spanning the whole 0.12 of the
	 * sound.
	 */
	private static DynamicSoundMonoWaveCreator.Sound createEatingDotSound( final DynamicSoundMonoWaveCreator soundFactory ) {
		final Tuning tuning = Tuning.defaultTuning();
        final EnvelopeWave freq =  new EnvelopeWave( soundFactory, 0.12, -5.0, 5.0 );
        final EnvelopeWave volume = new EnvelopeWave( soundFactory, 0.12, 0.0, -1.0 );
        final MonoWave sinus = new SinusWave( soundFactory, tuning.getFrequency( Note.get( "A1" ) ), freq );
        final MonoWave ampA = new AmplitudeModulationWave( soundFactory, sinus, 1.0, volume );
        return new DynamicSoundMonoWaveCreator.Sound( ampA, 0.12 );
	}

	/**
	 * An A0 sine whose amplitude is modulated by a slow sine scaled by the constant 0.6; the main
	 * window loops this 1.0-long sound for as long as the pill lasts.
	 */
	private static DynamicSoundMonoWaveCreator.Sound createEatingPillSound( final DynamicSoundMonoWaveCreator soundFactory ) {
		final Tuning tuning = Tuning.defaultTuning();
        final MonoWave calcf = new SinusWave( soundFactory, 1.0  );
        final MonoWave ampl = new ConstantWave( 0.6 );
            
        final MultipliedWave ampt = new MultipliedWave( soundFactory, calcf, ampl );
        final MonoWave sinus = new SinusWave( soundFactory, tuning.getFrequency( Note.get( "A0" ) ) );
        final MonoWave amp = new AmplitudeModulationWave( soundFactory, sinus, 0.6, ampt );
        return new DynamicSoundMonoWaveCreator.Sound( amp, 1.0 );
	}

	private DynamicSoundMonoWaveCreator.Sound createFruitEnteredSound( final DynamicSoundMonoWaveCreator soundFactory ) {
		final Tuning tuning = Tuning.defaultTuning();
        // The first values 0.0, 0.25 and 0.5 equal the start offsets of the three concatenated
        // parts below.
        final EnvelopeWave.Parameters params1 =  new EnvelopeWave.Parameters( soundFactory, 0.0, 0.03, 0.02, 0.1, 0.05, 0.0, 0.1, 0.05 );
        final EnvelopeWave.Parameters params2 =  new EnvelopeWave.Parameters( soundFactory, 0.25, 0.03, 0.02, 0.1, 0.05, 0.0, 0.1, 0.05 );
        final EnvelopeWave.Parameters params3 =  new EnvelopeWave.Parameters( soundFactory, 0.5, 0.05, 0.05, 0.2, 0.1, 0.0, 0.1, 0.05 );
        final MonoWave tones1 = new SquareWave( soundFactory, tuning.getFrequency( Note.get( "G1" ) ) );
        final MonoWave tones2 = new SquareWave( soundFactory, tuning.getFrequency( Note.get( "C1" ) ) );
        final MonoWave tones3 = new SquareWave( soundFactory, tuning.getFrequency( Note.get( "E1" ) ) );
        final MultipliedWave part1 = new MultipliedWave( soundFactory, tones1, new EnvelopeWave( params1 ) );
        final MultipliedWave part2 = new MultipliedWave( soundFactory, tones2, new EnvelopeWave( params2 ) );
        final MultipliedWave part3 = new MultipliedWave( soundFactory, tones3, new EnvelopeWave( params3 ) );
        // The parts last 0.25 + 0.25 + 0.5 = 1.0, matching the sound length passed on the return
        // line.
        final ConcatWave ofs = new ConcatWave( soundFactory, new ConcatWave.Part[] {
        	new ConcatWave.Part( part1,   0.25 ),
        	new ConcatWave.Part( part2,   0.25 ),
        	new ConcatWave.Part( part3,   0.5  )
        });
        return new DynamicSoundMonoWaveCreator.Sound( ofs, 1.0 );
	}

	/**
	 * A triangle at A1 whose pitch follows a wide envelope and whose volume follows a second one,
	 * both spanning the 0.3 of the sound.
	 */
	private static DynamicSoundMonoWaveCreator.Sound createEatingGhostSound( final DynamicSoundMonoWaveCreator soundFactory ) {
		final Tuning tuning = Tuning.defaultTuning();
        final EnvelopeWave freq =  new EnvelopeWave( soundFactory, 0.3, -15.0, 15.0 );
        final EnvelopeWave volume = new EnvelopeWave( soundFactory, 0.3, 0.0, -1.0 );
        final MonoWave tria = new TriangleWave( soundFactory, tuning.getFrequency( Note.get( "A1" ) ), freq );
        final MonoWave ampA = new AmplitudeModulationWave( soundFactory, tria, 1.0, volume );
        return new DynamicSoundMonoWaveCreator.Sound( ampA, 0.3 );
	}

	private static DynamicSoundMonoWaveCreator.Sound createGameStartedSound( DynamicSoundMonoWaveCreator soundFactory ) {
		final Tuning tuning = Tuning.defaultTuning();
		// one note per time slot, an empty string is a rest
    	final String snds[] = new String[] {
    			"C1", "", "C2", "", "G1", "", "E1",  "C2", "G1", "", "E1", "", "",
    			"", "", "", "C#1", "", "C#2", "", "G#1", "", "E#1",  "C#2", "G#1", "", "E#1", "", "",
    			"", "", "", "C1", "", "C2", "", "G1", "", "E1",  "C2", "G1", "", "E1", "", "",
    			"", "", "", "E1", "F1", "F#1", "", "F1", "G1", "G#1", "", "A1", "A#1",
    			"B1", "", "C2", "", "", "",
    	};
    	// Every slot gets the same length: the array has 64 entries, so each lasts 6.0 / 64 =
    	// 0.09375.
    	final double durPer = 6.0 / snds.length;
    	ConcatWave.Part[] parts = new ConcatWave.Part[ snds.length ];
    	for ( int idx = 0; idx < parts.length; idx++ ) {
    		MonoWave m;
    		if ( ! snds[ idx ].isEmpty() ) {
    			double freq = tuning.getFrequency( Note.get( snds[ idx ] ) );
    			m = new TriangleWave( soundFactory, freq );
    		} else {
    			// The rest slot is filled with a zero constant wave, so the parts keep their
    			// places in time.
    			m = new ConstantWave( 0.0 );
    		}
    		parts[ idx ] = new ConcatWave.Part( m, durPer );
    	}
        final ConcatWave ofs = new ConcatWave( soundFactory, parts );
        final MonoWave tune = new AmplitudeModulationWave( soundFactory, ofs, 0.4 );
        
        // Equals 0.09375 × 64 = 6.0, so the sound ends when the last part does.
        return new DynamicSoundMonoWaveCreator.Sound( tune, durPer * snds.length );
	}

}
