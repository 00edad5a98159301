/*
 * Package-private single-method strategy that answers, from a transaction, whether PIN entry is
 * required.
 */
package belvidor.core.tranmgr;

interface IPinEntryRequiredStrategy
{
    boolean isPinEntryRequired(Tran tran);
}
