package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.AContext;

/**
* The top-level and base class of all "Card" contexts. A card context
* represents anything that uniquely identifies a card, such as Card Primary
* Account Number (PAN), enciphered PAN, Track 1, Track 2, Track 3, smart chip,
* to name a few.
**/
public abstract class CardContext extends AContext {

}
