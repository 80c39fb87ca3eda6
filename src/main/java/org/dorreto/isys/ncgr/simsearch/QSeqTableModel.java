package org.dorreto.isys.ncgr.simsearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.dorreto.isys.objectmodel.impl.SequenceTextImpl;
import org.dorreto.isys.service.Sequence;

/**
 * The datamodel for representing the list of query sequences in NcgrSimSearch.
 */
public class QSeqTableModel extends AbstractTableModel {

    private ArrayList data;
    private String [] colNames = {"Id", "Length", "Type", "Description"};
    private int currentType = 0;
    
    
    /**
     * Create a new QSeqTableModel from an array of sequences.  All
     * the sequences must have the same type (nucleotide or protein).
     *
     * @see org.dorreto.isys.service.Sequence
     *
     * @param sequences  The array of sequences to include in the model.
     */
    public QSeqTableModel(Sequence[] sequences) throws Exception {
	if (sequences == null) {
	    data = new ArrayList();
	} else {
	    data = new ArrayList(sequences.length);
		
	    int count = sequences.length;
	    for (int i=0; i < count; i++) {
		// A type of 0 means no sequence has fixed the type yet, so the first sequence sets it and
		// every later one must match or the constructor throws.
		if (currentType == 0) {
		    currentType = sequences[i].getType();
		} else {
		    if (currentType != sequences[i].getType()) {
			throw new Exception("Similarity searcher requires query sequences\nto be of the same type.");
		    }
		}
		data.add(sequences[i]);
	    }
	}
    }

    /**
     * Rows are cast to SequenceImpl, so any other Sequence implementation in the list fails here
     * with a ClassCastException.
     */
    public Object getValueAt(int row, int column) {
	switch (column) {
	case 0:
	    return ((SequenceImpl)data.get(row)).getId();
	    
	case 1:
	    return ((SequenceImpl)data.get(row)).getLength();
	   
	case 2:
	    // type -1 is nucleotide, -2 is amino acid
	    SequenceImpl sequence = (SequenceImpl)data.get(row);
	    // Types -1 and -2 get names; any other type value shows as "Unknown".
	    if (sequence.getType() == -1)
		return new String("Nucleotide");
	    else if (sequence.getType() == -2)
		return new String("Amino acid");
	    else
		return new String("Unknown");
	    
	case 3:
	    return ((SequenceImpl)data.get(row)).getDescription();
	    
	default:
	    return null;
	}
    }

    /**
     * The live list is returned, so changes made through it bypass the table events and the type
     * check.
     */
    public List getData() {
	return data;
    }

    public int getColumnCount() {
	return colNames.length;
    }

    public int getRowCount() {
	return data.size();
    }
    public String getColumnName(int i) {
	return colNames[i];
    }

    public int getCurrentType() {
	return currentType;
    }
    
    /**
     * Add the sequence identified by 'accession' to the model.
     *
     * @param accession  The accession of the sequences to include in the model.
     */
    public void addSequenceFromAccession(String accession) {
	// Rows added by accession or text skip the type check and leave currentType unchanged.
	SequenceImpl newSeq = new SequenceImpl();
	newSeq.setIcAccession(accession);
	data.add(newSeq);
	fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }

    /**
     * Add the sequences in the file identified by 'fileName' to the
     * model.
     *
     * @param fileName  The file name of the sequences to include in the model.
     */
    public void addSequencesFromFile(String fileName) {
	try { 
	    // Taken before the add so the insert event can start at the first new row; with 3 rows
	    // already and 2 loaded, rows 3 to 4 are new.
	    int prevSize = data.size();

	    SequenceCollection seqCollection = new SequenceCollection();
	    seqCollection.loadFromFile(fileName);
	    // A file whose type differs from the current one is rejected before any of its sequences
	    // are added, so the model keeps one type.
	    if (currentType == 0) {
		currentType = seqCollection.getType();
	    } else if (seqCollection.getType() != currentType)
		throw new IOException("Cannot mix types of sequence (nucleotide and amino acid).");
	    data.addAll(seqCollection);
	    fireTableRowsInserted(prevSize, data.size() - 1);
	} catch (IOException e) {
	    // Load and type errors are reported here rather than thrown, so callers cannot tell
	    // whether anything was added.
	    ExceptionHandler.handle(e);
	}
    }

    /**
     * Add the sequence with residues represented by 'text' (does not
     * have an identifier) to the model.
     *
     * @param text  The residues of the sequences to include in the model.
     *
     * @see org.dorreto.isys.service.SequenceText
     */
    public void addSequenceFromText(String text) {
	SequenceImpl newSeq = new SequenceImpl();
	newSeq.setSequenceText(new SequenceTextImpl(text));
	data.add(newSeq);
	fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }

   

    /**
     * Remove the given list of rows.
     *
     * @param selectedRows  An int array of row indices.
     */
    public void remove(int [] selectedRows) {
	// Removing from the highest index down keeps the lower indices valid; this relies on
	// selectedRows being in ascending order, as a JTable selection is.
	for (int i = selectedRows.length - 1; i >= 0; i--) {
	    int row = selectedRows[i];
	    data.remove(row);
	}
	// An empty selectedRows array removes nothing and tells nothing.
	if (selectedRows.length > 0)
	    fireTableRowsDeleted(selectedRows[0], selectedRows[selectedRows.length - 1]);
	
	// Once the list is empty, any type may be loaded again.
	if (data.size() == 0)
	    currentType = 0;
    }

}
