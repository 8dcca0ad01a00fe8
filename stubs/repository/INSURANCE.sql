-- Sample repository of the INSURANCE project: its programs and resolutions, in the tables of schema.sql.
INSERT INTO Programs VALUES
  (1, 'CLAIMPRC', 1, 0, NULL, 'COBOL/CLAIMPRC.cbl'),
  (2, 'CLMVALID', 1, 0, NULL, 'COBOL/CLMVALID.cbl'),
  (3, 'CLMPAY', 1, 0, NULL, 'COBOL/CLMPAY.cbl');
INSERT INTO ProgramAliases VALUES (1, 'CLAIMPRC', 0), (2, 'CLMVALID', 0), (3, 'CLMPAY', 0);

INSERT INTO Points VALUES
  (1, 'COBOL/CLAIMPRC.cbl', 35, 1, 5, 0, 'CLAIMPRC', 'COBOL/CLAIMPRC.cbl', 0, FALSE),
  (2, 'COBOL/CLAIMPRC.cbl', 53, 1, 5, 0, 'CLAIMPRC', 'COBOL/CLAIMPRC.cbl', 0, FALSE);

INSERT INTO Journal VALUES
  (1, 1, 'AUTOMATICALLY_RESOLVED', '', '2024-02-01 08:00:00', 1, FALSE),
  (2, 2, 'MANUALLY_RESOLVED', 'agarcia', '2024-06-11 10:20:00', 1, FALSE);

INSERT INTO JournalValues VALUES (1, 'CLMVALID', 1, NULL), (2, 'CLMPAY', 1, NULL);
