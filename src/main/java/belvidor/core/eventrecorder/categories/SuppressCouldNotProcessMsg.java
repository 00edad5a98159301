package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: Flag: no 'could not process message' event is to follow.
 */
public class SuppressCouldNotProcessMsg extends ACategory
{

    private static final SuppressCouldNotProcessMsg instance = new SuppressCouldNotProcessMsg();

    private SuppressCouldNotProcessMsg()
    {
    }

    public static SuppressCouldNotProcessMsg getInstance()
    {
        return instance;
    }

}
