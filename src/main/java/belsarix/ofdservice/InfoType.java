/*
 * Kinds of query the launchers dispatch on, compared by their ordinal values.
 */
package belsarix.ofdservice;

enum InfoType {
    pageCount,
    attribute,
    attachment
}
