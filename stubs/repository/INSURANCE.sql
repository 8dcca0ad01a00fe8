-- Sample repository of the INSURANCE project: programs and the resolutions journal of its dynamic calls.
CREATE TABLE Programs(ProgramID INT PRIMARY KEY, ProgramName VARCHAR(30), ProgramTypeID INT, OccurID INT, Ancestor VARCHAR(30), Path VARCHAR(200));
CREATE TABLE ProgramAliases(ProgramId INT REFERENCES Programs, AliasName VARCHAR(30), AliasType INT);
CREATE TABLE Points(PointID INT PRIMARY KEY, CallPath VARCHAR(200), CallLine INT, StmtType INT, ResType INT, Idx INT,
  ContextName VARCHAR(30), ContextPath VARCHAR(200), ContextSeq INT, Unused BOOLEAN);
CREATE TABLE Journal(EntryID INT PRIMARY KEY, PointID INT REFERENCES Points ON DELETE CASCADE, ResolutionType VARCHAR(30),
  UserName VARCHAR(30), EntryDate TIMESTAMP, EntryRank INT, Deleted BOOLEAN);
CREATE TABLE JournalValues(EntryID INT REFERENCES Journal ON DELETE CASCADE, Name VARCHAR(30), TypeID INT, Ancestor VARCHAR(30));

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
