/*
 * Contract exposing a readable and writable LabelPair property.
 */
package gg.telvavio.ui.theme;

public interface SelectionLink {
    LabelPair getLabels();

    void setLabels(LabelPair labels);
}
